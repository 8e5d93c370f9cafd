/*
 * Shows the color_picker layout in a dialog, starts its picker at the color given to the
 * constructor and links it to the saturation/value bar. When the picker reports a color, the
 * dialog passes it to the caller's listener and closes.
 */
package org.tallatec.naxaj;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {

	private OnColorChangedListener mListener;
	private ColorPicker picker;
	private SaturationValueBar svBar;
	RemoteResources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forwards the picked color to the constructor's listener, then closes the dialog.
        OnColorChangedListener listener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mListener.onColorChanged(color);
                picker.setColor(picker.getColor());
                dismiss();
            }
        };

        setContentView(R.layout.color_picker);

        picker = findViewById(R.id.picker);

        svBar = findViewById(R.id.svbar);

        picker.addOnColorChangedListener(listener);

        // initialColor is set in the constructor, so it is already in place when onCreate runs.
        picker.setColor(initialColor);
        picker.setSaturationValueBar(svBar);
        
        // The title text is looked up by key through RemoteResources.
        setTitle(resources.getString("pick_color"));
    }

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		this.resources = new RemoteResources(context);

		this.mListener = listener;

		this.initialColor = initialColor;
	}

	int initialColor;
}
