/*
 * Callback receiving the wheel plus its previous and new integer values.
 */
package com.midalor.dakamen.date;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
