/*
 * Shows and edits the appearance of app icon labels: the label color, the label font and a link to
 * the icon size screen. onCreateView reads the saved color and font index from the launcher's
 * shared preferences and shows them as an oval swatch and a font name. One click listener sends
 * each tap to a color picker, a font list dialog, the icon size activity or back navigation. Each
 * confirmed choice is committed to preferences before the static IconSettingsListner is notified,
 * so that listener must be registered through setIconSettingsListner before the user confirms a
 * change.
 */
package com.home.mega.launcher.settings;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;
import com.home.mega.launcher.R;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

/**
 * Settings fragment whose state lives in shared preferences; its fields only mirror the saved
 * values for display and hold pending dialog choices.
 */
public class IconSetFrag extends Fragment {

    /**
     * Preference key for the label color, stored as a packed ARGB int.
     */
    public static String APP_LABEL_COLOR = "IconSetFrag_AppLabelColor";
    /**
     * Preference key for the label font, stored as an index into the font_names string array.
     */
    public static String APP_LABEL_FONT = "IconSetFrag_AppLabelFont";
    /**
     * Static, so one listener serves every instance; both change callbacks call it directly, so it
     * has to be set before any color or font is confirmed.
     */
    public static IconSettingsListner iconSettingsListner;
    RelativeLayout appIconSizeLayout;
    RelativeLayout appLabelColorLayout;
    LinearLayout appLabelFontLayout;
    ImageView back;
    /**
     * Oval swatch behind labelTextColorImageView; a new one is created each time the color
     * changes.
     */
    ShapeDrawable circle;
    String[] fontnames;
    ImageView labelTextColorImageView;
    TextView labelfontDetail;
    Context mContext;
    SharedPreferences preferences;
    /**
     * Index into fontnames; while the font dialog is open it holds the tapped but not yet
     * confirmed font.
     */
    int labelfontSelected = 0;
    String TAG = "IconSetFrag";
    /**
     * <p>
     * It handles the click events of various views of layout.
     * <p>
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view IDs here match the four views wired to this listener in onCreateView.
            switch (v.getId()) {
                case R.id.app_label_colors:
                    showColorPickerDialog();
                    break;

                case R.id.app_label_font:
                    showFontDialog();
                    break;

                case R.id.back:
                    getActivity().onBackPressed();
                    break;

                case R.id.app_icon_size:
                    // Icon size is edited in its own activity rather than in a dialog like the
                    // other settings.
                    startActivity(new Intent(mContext, AppIconSizeActivity.class));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.icon_setting_layout, null);
        this.mContext = this.getActivity();
        // Uses the preferences file named by LauncherApplication.getSharedPreferencesKey(), so the
        // values written here are stored in that shared file.
        this.preferences = this.mContext.getSharedPreferences(LauncherApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        this.fontnames = this.mContext.getResources().getStringArray(R.array.font_names);
        this.appLabelColorLayout = (RelativeLayout) view.findViewById(R.id.app_label_colors);
        this.appLabelFontLayout = (LinearLayout) view.findViewById(R.id.app_label_font);
        this.back = (ImageView) view.findViewById(R.id.back);
        this.appIconSizeLayout = (RelativeLayout) view.findViewById(R.id.app_icon_size);
        this.labelfontDetail = (TextView) view.findViewById(R.id.app_label_font_detail_view);
        this.labelTextColorImageView = (ImageView) view.findViewById(R.id.app_label_colors_detail_view);
        // With nothing saved this is 0, the first font name; a saved value is used directly as an
        // array index.
        this.labelfontSelected = this.preferences.getInt(APP_LABEL_FONT, 0);
        this.labelfontDetail.setText(this.fontnames[this.labelfontSelected]);
        this.circle = new ShapeDrawable(new OvalShape());
        // Falls back to the white color resource when no label color has been saved yet.
        this.circle.getPaint().setColor(this.preferences.getInt(APP_LABEL_COLOR, this.getResources().getColor(R.color.white_color)));
        this.labelTextColorImageView.setBackgroundDrawable(this.circle);
        // All four rows share clickListener, which tells them apart by view ID.
        this.appLabelColorLayout.setOnClickListener(this.clickListener);
        this.appLabelFontLayout.setOnClickListener(this.clickListener);
        this.appIconSizeLayout.setOnClickListener(this.clickListener);
        this.back.setOnClickListener(this.clickListener);
        return view;
    }

    /**
     * <p>
     * It sets the listener notified when the icon label settings change.
     *
     * @param iconSettingsListner the interface reference.
     */
    public static void setIconSettingsListner(IconSettingsListner iconSettingsListner) {
        IconSetFrag.iconSettingsListner = iconSettingsListner;
    }

    /**
     * <p>
     * It shows the dialog for choosing different colors for icon label font.
     */
    private void showColorPickerDialog() {
        // Reads the saved color again so the picker opens on the current choice.
        int selectedColor = this.preferences.getInt(APP_LABEL_COLOR, this.getResources().getColor(R.color.white_color));
        Log.d(this.TAG, "showColorPickerDialog: " + selectedColor);
        ColorChooserDialog colorChooserDialog = new ColorChooserDialog(this.mContext, selectedColor);
        colorChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorChooserDialog.setColorListener(new ColorListener() {
            @Override
            public void OnColorClick(View v, int color) {
                // commit writes synchronously, so the new color is already stored when the
                // listener is called on the line after.
                IconSetFrag.this.preferences.edit().putInt(APP_LABEL_COLOR, color).commit();
                // Builds a fresh oval with the picked color and swaps it in as the swatch
                // background.
                IconSetFrag.this.circle = new ShapeDrawable(new OvalShape());
                IconSetFrag.this.circle.getPaint().setColor(color);
                IconSetFrag.this.labelTextColorImageView.setBackgroundDrawable(IconSetFrag.this.circle);
                iconSettingsListner.labelColorListner();
            }
        });
        colorChooserDialog.show();

    }

    /**
     * <p>
     * It shows the dialog for choosing different font for icon label.
     */
    public void showFontDialog() {
        // Snapshot of the font index from before the dialog opened, so Cancel or Back can restore
        // it.
        final int previousLabel;
        final Dialog dialog = new Dialog(this.mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.effect_list_dialog);
        setDialogProperties(dialog);
        ((TextView) dialog.findViewById(R.id.dialog_heading)).setText("Choose Font Style");
        ListView listview = (ListView) dialog.findViewById(R.id.effects_List);
        // The adapter receives the current index so that font is shown as selected when the list
        // opens.
        final FontFileAdapter adapter = new FontFileAdapter(this.mContext, this.labelfontSelected);
        listview.setAdapter(adapter);
        previousLabel = this.labelfontSelected;
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap only changes the pending index and the highlighted row; nothing is saved
                // until OK.
                IconSetFrag.this.labelfontSelected = position;
                adapter.setSelectedItem(IconSetFrag.this.labelfontSelected);
            }
        });
        Button okButton = (Button) dialog.findViewById(R.id.buttonOK);
        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: tap row 2, then OK: the detail text becomes fontnames[2],
                // APP_LABEL_FONT is committed as 2 and the listener is told to refresh fonts.
                IconSetFrag.this.labelfontDetail.setText(IconSetFrag.this.fontnames[IconSetFrag.this.labelfontSelected]);
                IconSetFrag.this.preferences.edit().putInt(APP_LABEL_FONT, IconSetFrag.this.labelfontSelected).commit();
                iconSettingsListner.labelFontListner();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the tapped font so labelfontSelected matches the saved value again.
                IconSetFrag.this.labelfontSelected = previousLabel;
                dialog.dismiss();
            }
        });
        // Back or a touch outside drops the tapped font as Cancel does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                IconSetFrag.this.labelfontSelected = previousLabel;
            }
        });
        dialog.show();
    }

    /**
     * <p>
     * It sets the default properties of dialog used for choosing the settings.
     *
     * @param dialog the dialog whose properties are initialized.
     */
    public void setDialogProperties(Dialog dialog) {
        // Screen width in pixels, used to size the dialog window.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        // Replaces the default window background with a transparent one, so only the inflated
        // layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 90% of the screen, e.g. 1080 px gives 972; height wraps the list and buttons.
        dialog.getWindow().setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
