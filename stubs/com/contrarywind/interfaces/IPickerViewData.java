// Stand-in for Android-PickerView (WheelView) com.contrarywind.interfaces.IPickerViewData (not served by a registry).
package com.contrarywind.interfaces;

/** An option that names the text the picker shows for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
