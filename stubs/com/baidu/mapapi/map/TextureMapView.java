// Stand-in for the Baidu map SDK (a renderer): the TextureView flavour of the map view; the
// stand-in draws both the same way.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
