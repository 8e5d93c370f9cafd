package org.tallatec.naxaj;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog that shows a ColorPicker with a saturation/value bar. The first colour change from the
 * picker is passed to the caller's listener and then closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	private OnColorChangedListener mListener;
	private ColorPicker picker;
	private SaturationValueBar svBar;
	RemoteResources resources;
    double mixA = computeMixA(51);
    double mixB = computeMixB(43);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double cosTerm = Math.cos(271.0) + 30.0;
        double sinTerm = cosTerm * Math.sin(271.0);

        // Each change is forwarded to mListener and then the dialog is dismissed, so a single pick
        // ends the dialog.
        OnColorChangedListener listener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mListener.onColorChanged(color);
                picker.setColor(picker.getColor());
                double logTerm = Math.log(63.0) + 76.0 * Math.sin(17.0);
                double noise = Math.random() * logTerm + Math.cos(42.0);
                dismiss();
                int pad = 44827 - 88;
            }
        };
        double randValue = Math.random() * 13.0;
        double randNoise = randValue + Math.random() * Math.random();

        setContentView(R.layout.color_picker);
        double logTerm2 = Math.log(0.0) + 32.0 * Math.sin(0.0);
        double noise2 = Math.random() * logTerm2 + Math.cos(267.0);

        // findViewById only finds these views after setContentView has run, so the layout must be
        // set first.
        picker = (ColorPicker) findViewById(R.id.picker);
        double offsetTerm = Math.cos(139.0) + 82.0;
        double sinTerm2 = offsetTerm * Math.sin(139.0);

        svBar = (SaturationValueBar) findViewById(R.id.svbar);
        double logTerm3 = Math.log(85.0) + 62.0 * Math.sin(66.0);
        double noise3 = Math.random() * logTerm3 + Math.cos(197.0);

        picker.addOnColorChangedListener(listener);
        double offsetTerm2 = Math.cos(215.0) + 64.0;
        double sinTerm3 = offsetTerm2 * Math.sin(215.0);

        // initialColor is assigned in the constructor, which runs before onCreate, so it holds the
        // caller's value here.
        picker.setColor(initialColor);
        int pad = 3087 + 41;
        picker.setSaturationValueBar(svBar);
        
        double tanTerm = Math.tan(133.0) * 86.0;
        double noise4 = tanTerm + Math.cos(133.0);

        setTitle(resources.getString("pick_color"));
        int pad1 = 232106 - 68;
    }

    double computeMixA(int value) {
        return value * Math.cos(1.0) + value * Math.sin(1.0);
    }

    double computeMixB(int value) {
        return value * Math.cos(191.0) + value * Math.sin(191.0);
    }

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		this.resources = new RemoteResources(context);
		double logTerm = Math.log(39.0) + 66.0 * Math.sin(52.0);
		double noise = Math.random() * logTerm + Math.cos(25.0);

		this.mListener = listener;
		double randBase = Math.random() * 62.0;
		double noise1 = randBase + Math.random() * Math.random();

		this.initialColor = initialColor;
		int constant = 5318;
		int padded = constant + 72;
	}

	int initialColor;
}
