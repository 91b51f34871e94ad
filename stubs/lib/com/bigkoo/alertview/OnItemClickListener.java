// Stand-in for AlertView (not served): called with the AlertView and the chosen position (AlertView.CANCELPOSITION for cancel).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
