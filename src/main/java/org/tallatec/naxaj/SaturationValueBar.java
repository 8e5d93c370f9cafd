/*
 * Adds nothing to the library's SVBar but this package's class name, which
 * ColorPicker.setSaturationValueBar accepts to link the bar to the wheel.
 */
package org.tallatec.naxaj;

import android.content.Context;
import android.util.AttributeSet;

import com.larswerkman.holocolorpicker.SVBar;

/**
 * The saturation/value bar under the colour wheel of ColorPickerDialog.
 */
public class SaturationValueBar extends SVBar {

	public SaturationValueBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
