/*
 * Lets the user pick one of three font sizes and stores the choice in AppSettings. initViews reads
 * the stored mode, checks the matching radio button and draws a check icon beside it. onCreate
 * runs bindListeners afterwards, so this initial check does not go through onCheckedChanged and is
 * not saved as a user choice. Each later change saves the new mode, moves the check icon and sets
 * RESULT_OK for the caller.
 */
package com.tortatix.veltavo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_font_change)
public class FontChangeActivity extends NetRequestWarpActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewMapping(R.id.titlebar_back_button)
    private View backButton;
    @ViewMapping(R.id.font_group)
    private RadioGroup fontGroup;
    @ViewMapping(R.id.font_big)
    private RadioButton bigButton;
    @ViewMapping(R.id.font_middle)
    private RadioButton middleButton;
    @ViewMapping(R.id.font_small)
    private RadioButton smallButton;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FontChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        fontGroup.check(0);
        AppSettings.MODE fontMode = AppSettings.getInstance(getApplicationContext()).getFontMode();
        // If the stored mode matches none of the three cases, the middle button is used as the
        // fallback.
        int fontId = R.id.font_middle;
        // Clears all three drawables so that updateFontIcons leaves the check icon only on the
        // chosen button.
        bigButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        middleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        smallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (fontMode) {
            case FONT_BIG:
                fontId = R.id.font_big;
                break;
            case FONT_MIDDLE:
                fontId = R.id.font_middle;
                break;
            case FONT_SMALL:
                fontId = R.id.font_small;
                break;
        }
        fontGroup.check(fontId);
        updateFontIcons(fontId);

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fontGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Puts the check icon on the button with this id and clears the other two; an id that matches
     * none of them leaves every icon unchanged.
     */
    public void updateFontIcons(int fontId) {
        switch (fontId) {
            case R.id.font_big:
                bigButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                middleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                smallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.font_middle:
                bigButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                middleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                smallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.font_small:
                bigButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                middleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                smallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Starts from FONT_MIDDLE so an unmatched id still saves a valid mode. For example, a
        // checkedId of font_small saves FONT_SMALL and shows the icon on the small button only.
        AppSettings.MODE fontMode = AppSettings.MODE.FONT_MIDDLE;
        switch (checkedId) {
            case R.id.font_big:
                fontMode = AppSettings.MODE.FONT_BIG;
                break;
            case R.id.font_middle:
                fontMode = AppSettings.MODE.FONT_MIDDLE;
                break;
            case R.id.font_small:
                fontMode = AppSettings.MODE.FONT_SMALL;
                break;
        }
        updateFontIcons(checkedId);
        AppSettings.getInstance(getApplicationContext()).setFontMode(fontMode);
        // Set on every change, even a change back to the starting size, so the caller sees
        // RESULT_OK after any selection.
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }
}
