// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapRoutePlan {
    /** Opens Baidu's map app on a transit route through a baidumap:// intent. */
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        String uri = "baidumap://map/direction?origin=" + place(option.startPoint, option.startName)
                + "&destination=" + place(option.endPoint, option.endName) + "&mode=transit";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String place(LatLng p, String name) {
        return "latlng:" + p.latitude + "," + p.longitude + "|name:" + Uri.encode(name);
    }
}
