/*
 * Adapts the library's colour wheel to the dialog's listener type and to this package's bar class.
 * Adding a listener registers it as the wheel's selected-colour listener, and the bar is linked
 * through addSVBar.
 */
package org.tallatec.naxaj;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour wheel of ColorPickerDialog (HoloColorPicker's ColorPicker).
 */
public class ColorPicker extends com.larswerkman.holocolorpicker.ColorPicker {

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener hears the user's pick (the wheel let go), not every change: setColor() also
	 * reports a change, and the dialog closes on the first one it hears.
	 */
	public void addOnColorChangedListener(final ColorPickerDialog.OnColorChangedListener listener) {
		setOnColorSelectedListener(new OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				listener.onColorChanged(color);
			}
		});
	}

	public void setSaturationValueBar(SaturationValueBar bar) {
		addSVBar(bar);
	}
}
