/*
 * A bare View usable from XML layouts, adding no drawing or behaviour.
 */
package com.zaltatro.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoveView extends View {
    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
