// Stand-in for flexbox's FlexboxLayoutManager (only an AndroidX version served): a horizontal LinearLayoutManager for the support RecyclerView.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FlexboxLayoutManager extends LinearLayoutManager {

    public FlexboxLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setFlexDirection(int flexDirection) {
        setOrientation(flexDirection == FlexDirection.ROW ? HORIZONTAL : VERTICAL);
    }

    public void setJustifyContent(int justifyContent) {
    }
}
