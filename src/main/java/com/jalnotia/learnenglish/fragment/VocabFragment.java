/*
 * Shows the vocabulary categories for the class stored in ReferenceControl, in a ListView and a
 * GridView that share one CategoryAdapter. onCreateView labels the host header with the class name
 * and calls downloadDatabase, which uses the cached class database if present and otherwise
 * downloads it before calling getlistcategory. getlistcategory fetches the category list in the
 * background, applies bookmarks and fills the adapter, then adds ads: a banner in landscape, or
 * native ads that insertAdsInMenuItems splices into lstcategory. Bookmarks are reapplied on
 * resume, and native ads are destroyed with the view.
 */
package com.jalnotia.learnenglish.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.adapter.CategoryAdapter;
import com.jalnotia.learnenglish.common.AdsUtil;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.common.GoogleMobileAdsConsentManager;
import com.jalnotia.learnenglish.common.WebserviceMessCls;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VocabFragment extends Fragment {
    CategoryAdapter adapter;
    private View fragment;
    ListView listView;
    GridView gridviewCategory;
    /**
     * Starts empty and is replaced by the response in getlistcategory; once ads are inserted it
     * also holds ad entries, typed Def.UNIFIED_NATIVE_AD_VIEW_TYPE, between the real categories.
     */
    ArrayList<CategoryEntry> lstcategory = new ArrayList<>();

    //Ads
    private AdLoader adLoader;
    /**
     * Ads delivered by adLoader wait here until loading finishes, then go into lstcategory; they
     * are destroyed and cleared in onDestroyView.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment = inflater.inflate(R.layout.fragment_vocabulary, container, false);

        // tv_level belongs to the host activity; a class value with no matching case leaves its
        // text as it was.
        TextView tvCls = requireActivity().findViewById(R.id.tv_level);
        int clsReal = ReferenceControl.getCls(requireActivity());
        switch (clsReal) {
            case Def.CLASS_3:
                tvCls.setText(getString(R.string.menu_class3));
                break;
            case Def.CLASS_4:
                tvCls.setText(getString(R.string.menu_class4));
                break;
            case Def.CLASS_5:
                tvCls.setText(getString(R.string.menu_class5));
                break;
            case Def.CLASS_6:
                tvCls.setText(getString(R.string.menu_class6));
                break;
            case Def.CLASS_7:
                tvCls.setText(getString(R.string.menu_class7));
                break;
            case Def.CLASS_8:
                tvCls.setText(getString(R.string.menu_class8));
                break;
            case Def.CLASS_9:
                tvCls.setText(getString(R.string.menu_class9));
                break;
            case Def.CLASS_10:
                tvCls.setText(getString(R.string.menu_class10));
                break;
            case Def.CLASS_11:
                tvCls.setText(getString(R.string.menu_class11));
                break;
            case Def.CLASS_12:
                tvCls.setText(getString(R.string.menu_class12));
                break;
        }

        listView = fragment.findViewById(R.id.listcategory);
        gridviewCategory = fragment.findViewById(R.id.gridview_category);

        // Starts the data path: categories load at once from the cached database, or after it has
        // been downloaded.
        downloadDatabase();

        return fragment;
    }

    private void downloadDatabase() {
        // A null result means no cached database file exists yet for the current class.
        File fData = UtilStorage.getCacheFile(getActivity(), "jalnotia.englishvocabulary" + File.separator + "data", Def.getSdcardClassDbName(requireActivity()));
        if (fData == null) {
            // Offline with no cached file, only the empty-state view is shown and nothing is
            // requested.
            if (!UtilFunction.isOnline(requireActivity())) {
                fragment.findViewById(R.id.ln_empty).setVisibility(View.VISIBLE);
                return;
            }
            fragment.findViewById(R.id.ln_empty).setVisibility(View.GONE);
            fragment.findViewById(R.id.pb_vocabulary).setVisibility(View.VISIBLE);
            // The download needs a folder with at least 2 MB free (2 * 1024 * 1024 = 2,097,152
            // bytes). If no folder qualifies, no request starts and the progress bar is hidden.
            File rootFolder = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "jalnotia.englishvocabulary", 2 * 1024 * 1024L, true);
            // Online state is checked again here, after the storage lookup.
            if (rootFolder != null && UtilFunction.isOnline(getActivity())) {
                String filepath = rootFolder.getAbsolutePath() + File.separator + "data";
                String dbName = Def.getSdcardClassDbName(requireActivity());
                AndroidNetworking.download(Def.getUrlDatabase(requireActivity()), filepath, dbName)
                        .setTag("downloadDatabase")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The progress bar stays visible here; getlistcategory hides it
                                // when its response arrives.
                                getlistcategory();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Hide the progress bar and remove the partially downloaded file
                                fragment.findViewById(R.id.pb_vocabulary).setVisibility(View.GONE);
                                File fDownload = new File(filepath, dbName);
                                if (fDownload != null) {
                                    fDownload.delete();
                                }
                            }
                        });
            } else {
                fragment.findViewById(R.id.pb_vocabulary).setVisibility(View.GONE);
            }

        } else {
            getlistcategory();
        }
    }

    private void getlistcategory() {
        // This can run from the download callback after the fragment has been detached, so it
        // stops early when not added.
        if (!isAdded()) return;
        WebserviceMessCls mesreq = new WebserviceMessCls();
        mesreq.setMessId(DefMessage.MESS_ID_GET_LIST_CATEGORY);
        mesreq.setCls(ReferenceControl.getCls(requireActivity()));
        // The request runs on the shared AsyncTask thread pool and its result comes back through
        // this Handler; the callback returns false, which lets Handler.handleMessage run
        // afterwards as well.
        ServerDataController srv = new ServerDataController(getActivity(), new Handler(msg -> {
            // The progress bar is hidden on every response. A null response, an empty list or a
            // detached fragment leaves both views without an adapter.
            fragment.findViewById(R.id.pb_vocabulary).setVisibility(View.GONE);
            WebserviceMess messres = (WebserviceMess) msg.obj;
            if (messres == null || !isAdded()) return false;
            UtilFunction.fadeInView(listView, 500);
            UtilFunction.fadeInView(gridviewCategory, 500);

            // The response replaces the list wholesale, so ad entries placed in an earlier list
            // are not carried over.
            lstcategory = (ArrayList<CategoryEntry>) messres.getData();
            if (lstcategory == null || lstcategory.size() == 0) return false;

            // Bookmark flags are applied to the entries before the adapter is built; one adapter
            // instance backs both the list and the grid view.
            BookMarkDB dbmr = new BookMarkDB(getActivity());
            dbmr.setCategoryBookMark(lstcategory);

            adapter = new CategoryAdapter(getActivity(), lstcategory);
            listView.setAdapter(adapter);
            gridviewCategory.setAdapter(adapter);

            // Landscape gets a banner through AdsUtil; portrait requests a native ad only when the
            // list holds no ad entry yet.
            if (UtilFunction.isLandScape(getActivity())) {
                AdsUtil.addAdMob(getActivity(), fragment);
            } else {
                if (isAdded() && !isHasNativeAds()) {
                    loadNativeAds();
                }
            }
            return false;
        }), mesreq);
        srv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after data has loaded: bookmark state is reapplied on each resume and the shared
        // adapter redraws both views.
        if (adapter != null && lstcategory != null) {
            BookMarkDB dbmr = new BookMarkDB(getActivity());
            dbmr.setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    protected void loadNativeAds() {
        if (!isAdded()) return;

        // Users with pro active get no native ads.
        if (mivavo.lib.controler.ReferenceControl.isProActive(requireActivity())) return;

        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), getString(com.mivavo.library.R.string.admob_id_native));
        // The field is assigned before loadAds is called, so both callbacks can query
        // adLoader.isLoading(); insertion happens once loading has finished, whether the last ad
        // loaded or failed.
        adLoader = builder.forNativeAd(
                        nativeAd -> {
                            // A native ad loaded successfully, check if the ad loader has finished loading
                            // and if so, insert the ads into the list.
                            mNativeAds.add(nativeAd);
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems();
                            }
                        }
                )
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                            }
                        })
                .build();

        // Load the Native ads.
        Bundle extras = new Bundle();
        // Without consent for ad requests, the AdMob network extras carry npa=1, which asks for
        // non-personalized ads.
        if (!GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Asks for a single native ad.
        adLoader.loadAds(adRequest, 1);

    }

    /**
     * Inserts ads into the menu items list and updates the adapter.
     */
    protected void insertAdsInMenuItems() {
        // When no native ad arrived, a banner via AdsUtil takes the place of in-list ads.
        if (mNativeAds.size() <= 0) {
            AdsUtil.addAdMob(getActivity(), fragment);
            return;
        }

        // Spacing between inserted ads: with 10 categories and one ad, offset = 10 / 1 + 1 = 11;
        // with 10 categories and two ads, 10 / 2 + 1 = 6.
        int offset = (lstcategory.size() / mNativeAds.size() + 1);
        // The first ad's position comes from UtilRandom.random(1, 3).
        int i = UtilRandom.random(1, 3);
        if (UtilFunction.isLandScape(getActivity())) {
            i = UtilRandom.random(1, 3);
        }
        for (NativeAd ad : mNativeAds) {
            CategoryEntry entry = new CategoryEntry();
            entry.setType(Def.UNIFIED_NATIVE_AD_VIEW_TYPE);
            entry.setUnifiedNativeAd(ad);
            // A position past the end is pulled back to size - 2, before the last two items.
            // With 3 categories and i = 3, the ad goes at index 1; with one category, at index 0.
            if (i > lstcategory.size() - 1) {
                i = Math.max(lstcategory.size() - 2, 0);
            }
            // Each insert shifts later categories down by one, and the adapter is refreshed after
            // every insert so both views show the new row.
            lstcategory.add(i, entry);
            if (adapter != null) {
                adapter.setData(lstcategory);
                adapter.notifyDataSetChanged();
            }
            // The next ad goes offset positions further on, counted in the list that now includes
            // the ad just added; a position past the end is pulled back by the check above.
            i = i + offset;
        }
    }

    @Override
    public void onDestroyView() {
        // The ads belong to the list of this view; a new view requests its own.
        for (NativeAd ad : mNativeAds) ad.destroy();
        // Clearing lets a later view start from an empty ad list.
        mNativeAds.clear();
        super.onDestroyView();
    }

    /**
     * check category list already has Native Ads or not
     *
     * @return true if the list contains a native ad entry
     */
    protected boolean isHasNativeAds() {
        // Ad entries are recognized by their type value alone.
        if (lstcategory == null || lstcategory.size() == 0) return false;

        for (CategoryEntry categoryEntry : lstcategory) {
            if (categoryEntry.getType() == Def.UNIFIED_NATIVE_AD_VIEW_TYPE) return true;
        }

        return false;
    }

}
