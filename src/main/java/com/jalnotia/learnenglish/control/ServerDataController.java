/*
 * Runs one data task off the main thread, chosen by the request's message id, and delivers the
 * result to a Handler. A caller builds the task from an id or a full WebserviceMessCls request,
 * may call setProgressBar before execute, and then receives a Message whose what is the request id
 * and whose obj is the result WebserviceMessCls. doInBackground dispatches to a per-id method that
 * either opens LearnEnglishDB for the request's class or works on files in storage. An unknown id
 * yields an empty result. onPostExecute posts the message and closes the dialog unless the task
 * was cancelled.
 */
package com.jalnotia.learnenglish.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.database.LearnEnglishDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UnZipTask;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;

public class ServerDataController extends AsyncTask<Void, Void, Object> {

    private final Context context;
    private final Handler handler;
    private WebserviceMessCls reqMessage;
    /**
     * Set only by setProgressBar. When it is false, onPreExecute still creates the dialog but
     * never shows it.
     */
    private Boolean showProgressBar = false;
    private String progressTitle;
    private String progressContent;
    private ProgressDialog progress = null;

    protected static final String TAG = "ServerDataController";

    public ServerDataController(Context context, Handler handler, int messId) {

        this.context = context;
        this.handler = handler;

        this.reqMessage = new WebserviceMessCls();
        this.reqMessage.setMessId(messId);
        System.gc();

    }

    public ServerDataController(Context context, Handler handler,
                                WebserviceMessCls reqMess) {
        this.context = context;
        this.handler = handler;

        this.reqMessage = reqMess;

        System.gc();

    }

    /**
     * Must be called before execute, because onPreExecute reads these fields once.
     */
    public void setProgressBar(String title, String content) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = content;
    }

    /**
     * Same as above, but resolves the content from a string resource.
     */
    public void setProgressBar(String title, int contentRes) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = context.getString(contentRes);

    }

    @Override
    protected void onPreExecute() {

        try {
            // If creating the dialog throws, progress stays null and dismissDialog later does
            // nothing.
            progress = new ProgressDialog(context);
        } catch (Exception e) {

            return;
        }

        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            progress.setCancelable(false); // disable dismiss by tapping
            // outside of the dialog
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the task makes onPostExecute skip the Handler message.
                    ServerDataController.this.cancel(true);
                    dismissDialog();
                }
            });

        }
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled task sends nothing to the handler and leaves the dialog to the cancel
        // listener.
        if (isCancelled()) {
            return;
        }

        if (handler != null) {
            // what is the request id, so one Handler can tell several tasks apart; obj is the
            // WebserviceMessCls built in doInBackground.
            Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }

        dismissDialog();
    }

    private void dismissDialog() {
        if (progress == null) {
            return;
        }
        // A dialog whose Activity is finishing is left alone, and any exception from dismiss is
        // swallowed.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            progress.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected Object doInBackground(Void... params) {

        // Returned as is, with no message id or data set, when the id matches no case.
        WebserviceMessCls res = new WebserviceMessCls();
        switch (reqMessage.getMessId()) {
            case DefMessage.MESS_ID_CHECK_DB_ON_START_UP:
                res = deleteOldClassDbs();
                break;
            case DefMessage.MESS_ID_GET_WORD:
                res = getWord();
                break;
            case DefMessage.MESS_ID_GET_LIST_WORD:
                res = getListWord();
                break;
            case DefMessage.MESS_ID_GET_ALL_LIST_WORD:
                res = getAllWord();
                break;
            case DefMessage.MESS_ID_GET_LIST_CATEGORY:
                res = getListCategory();
                break;
            case DefMessage.MESS_ID_UNZIP_MP3:
                res = unzipMp3Downloaded();
                break;
            default:
                break;
        }
        return res;
    }

    private WebserviceMessCls getWord() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        LearnEnglishDB db = new LearnEnglishDB(context, reqMessage.getCls());
        // Precondition: the request data is the word id as an Integer; any other type fails the
        // cast.
        int id = (Integer) reqMessage.getData();
        int cls = reqMessage.getCls();
        PhraseEntry entry = db.getWord(id, cls);
        mess.setData(entry);
        return mess;
    }

    private WebserviceMessCls getAllWord() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        ArrayList<PhraseEntry> data = new ArrayList<PhraseEntry>();
        // Walks every class from Def.CLASS_3 to Def.CLASS_12 inclusive, opening one database per
        // class, and joins their words in class order. A class with null or no words adds nothing,
        // so the list can be empty but is never null.
        for (int i = Def.CLASS_3; i <= Def.CLASS_12; i++) {
            LearnEnglishDB db = new LearnEnglishDB(context, i);
            ArrayList<PhraseEntry> entries = db.getAllWordOfCls(i);
            if (entries != null && entries.size() > 0) {
                data.addAll(entries);
            }
        }
        mess.setData(data);
        return mess;
    }

    private WebserviceMessCls getListWord() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        LearnEnglishDB db = new LearnEnglishDB(context, reqMessage.getCls());
        // The request data must be the category id as an Integer.
        int cateId = (Integer) reqMessage.getData();
        int cls = reqMessage.getCls();
        ArrayList<PhraseEntry> entries = db.getListWord(cateId, cls);
        mess.setData(entries);
        return mess;
    }

    private WebserviceMessCls getListCategory() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        LearnEnglishDB db = new LearnEnglishDB(context, reqMessage.getCls());
        int cls = reqMessage.getCls();
        mess.setData(db.getListCategory(cls));
        return mess;
    }

    private WebserviceMessCls deleteOldClassDbs() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        // RST_CODE_OK means done. RST_CODE_FAIL_SDCARD means no storage dir with 2 MiB free.
        mess.setErrorCode(Def.RST_CODE_OK);

        // Needs at least 2 MiB (2,097,152 bytes) free in the chosen storage dir.
        File dataPath = UtilStorage.getStorageDirByMinFreeSpace(context,
                "jalnotia.englishvocabulary", 2 * (1024 * 1024), true);
        if (dataPath == null) {
            mess.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return mess;
        }
        String rootPath = dataPath.getAbsolutePath() + File.separator + "data";
        // Delete old class databases, except class 13
        for (int i = 6; i <= 20; i++) {
            // The file name comes from Def's old naming for class i; a file that does not exist is
            // skipped.
            File destinationFile = new File(rootPath, Def.getSdcardClassDbNameOld(i));
            // The Def.CLASS_DIC file is kept even when it exists.
            if (i == Def.CLASS_DIC)
                continue;
            else if (destinationFile != null && destinationFile.exists()) {
                destinationFile.delete();
            }

        }

        return mess;
    }

    private WebserviceMessCls unzipMp3Downloaded() {
        WebserviceMessCls mess = new WebserviceMessCls();
        mess.setMessId(reqMessage.getMessId());
        mess.setErrorCode(Def.RST_CODE_OK);

        // The archive is expected at "<mp3 dir>/audio". It is extracted into the mp3 dir and
        // deleted once doUnzip returns. RST_CODE_FAIL_SDCARD means no dir with 2 MiB free.
        File dataPath = UtilStorage.getStorageDirByMinFreeSpace(context, "jalnotia.englishvocabulary" + File.separator + "mp3", 2 * (1024 * 1024), true);
        if (dataPath == null) {
            mess.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return mess;
        }

        String audioPath = dataPath.getAbsolutePath() + File.separator + "audio";
        //Unzip
        UnZipTask unzipAsyn = new UnZipTask(context, audioPath, dataPath.getAbsolutePath());
        unzipAsyn.doUnzip();
        //Delete zip file;
        File zipFile = new File(audioPath);
        // The boolean returned by delete() is not checked, and the error code set earlier is
        // returned unchanged.
        zipFile.delete();
        return mess;
    }
}
