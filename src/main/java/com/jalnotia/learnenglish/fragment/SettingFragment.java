/*
 * Shows the settings screen: the app version in the host activity's header, the current language,
 * reminder sound and reminder interval, and rows that open a picker for each. onCreateView wires
 * each row to onClick and fills the labels through updateUI, which also loads the option arrays
 * that both picker dialogs reuse. Each picker saves the choice through ReferenceControl as soon as
 * it is tapped and updates its own label. On Android 13 and later, onResume shows a row linking to
 * the app's system settings while notification permission is missing.
 */
package com.jalnotia.learnenglish.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishvocabulary.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.controler.ReferenceControl;

public class SettingFragment extends Fragment implements View.OnClickListener {

    View fragment;
    LinearLayout lnChooseLanguage;
    TextView tvLanguage, tvSoundRemind, tvIntervalReminder;
    /**
     * Filled by updateUI from library string arrays; the dialogs list these same arrays, so
     * updateUI must have run before either picker opens.
     */
    String[] arrSoundRemind, arrIntervalRemind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fragment = inflater.inflate(R.layout.fragment_setting, container, false);

        // The version goes into tv_level, a view of the host activity rather than this layout,
        // with a leading space; if the package lookup fails, the header keeps its previous text.
        try {
            String versionStr = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            ((TextView) requireActivity().findViewById(R.id.tv_level)).setText(" " + versionStr);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        lnChooseLanguage = fragment.findViewById(R.id.ln_choose_language);
        tvLanguage = fragment.findViewById(R.id.tv_language);
        tvSoundRemind = fragment.findViewById(R.id.tv_sound_remind);
        tvIntervalReminder = fragment.findViewById(R.id.tv_interval_remind);

        lnChooseLanguage.setOnClickListener(this);
        fragment.findViewById(R.id.ln_sound_remind).setOnClickListener(this);
        fragment.findViewById(R.id.ln_interval_remind).setOnClickListener(this);
        fragment.findViewById(R.id.ln_developer).setOnClickListener(this);

        // Runs after the label views are found, since it writes into them.
        updateUI();

        UtilFunction.fadeInView(fragment, 400);

        return fragment;
    }

    private void updateUI() {
        tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));

        arrSoundRemind = getResources().getStringArray(com.mivavo.library.R.array.sound_remind);
        // The stored sound setting is used directly as a zero-based index into the sound options.
        tvSoundRemind.setText(arrSoundRemind[ReferenceControl.getSoundRemind(getActivity())]);

        arrIntervalRemind = getResources().getStringArray(com.mivavo.library.R.array.interval_remind);
        // The interval setting is stored one-based, so 1 maps to the first entry; a stored 2 shows
        // arrIntervalRemind[1].
        tvIntervalReminder.setText(arrIntervalRemind[ReferenceControl.getIntervalHaftHourReminder(requireActivity()) - 1]);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the four registered rows falls through with no effect.
        switch (v.getId()) {
            case R.id.ln_choose_language:
                // The callback stores the chosen language, refreshes the labels, then recreates
                // the activity so every screen reloads its text.
                UtilLanguage.chooseLanguage(getActivity(), result -> {
                    UtilLanguage.updateLanguage(getActivity());

                    updateUI();
                    requireActivity().recreate();//Just refresh to apply language in foreground
                }, true);
                break;

            case R.id.ln_sound_remind:
                chooseSoundRemind();
                break;
            case R.id.ln_interval_remind:
                chooseIntervalRemind();
                break;

            case R.id.ln_developer:
                UtilFunction.gotoAccountJalnotia(getActivity());
                break;
        }
    }

    private void chooseSoundRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(com.mivavo.library.R.string.sound_remind);
        // The dialog opens with the saved option checked; tapping an item saves it immediately and
        // closes the dialog, with no confirm button.
        builder.setSingleChoiceItems(arrSoundRemind, ReferenceControl.getSoundRemind(getActivity()), (dialogInterface, i) -> {
            ReferenceControl.setSoundRemind(getActivity(), i);

            tvSoundRemind.setText(arrSoundRemind[i]);

            dialogInterface.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void chooseIntervalRemind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(com.mivavo.library.R.string.reminder_interval);
        // Shifts between the one-based stored value and the zero-based list position: picking
        // position 0 stores 1, and a stored 3 preselects position 2.
        builder.setSingleChoiceItems(arrIntervalRemind, ReferenceControl.getIntervalHaftHourReminder(getActivity()) - 1, (dialogInterface, i) -> {
            ReferenceControl.setIntervalHaftHourReminder(getActivity(), i + 1);

            tvIntervalReminder.setText(arrIntervalRemind[i]);

            dialogInterface.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the row hides again once the user grants the permission in
        // system settings and returns. Below Android 13 this code leaves the row as the layout
        // defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> {
                    // Opens this app's detail page in system settings, addressed by a package URI
                    // built from the app's own package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
            } else {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }
}
