// Stand-in for the colour-picker dialog library (not served): the OK callback of ColorPickerDialogBuilder.
package colorpicker;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
