/*
 * Wraps a Prospect as a map-clustering item, keeping the prospect so that a marker can be traced
 * back to it. The marker position is computed once from the prospect's latitude and longitude when
 * the item is built. The clustering library receives null for both title and snippet.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap.clustering;

import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ProspectClusterItem implements ClusterItem {

    private final LatLng mPosition;
    private final String mTitle;
    private final Prospect mProspect;

    public ProspectClusterItem(Prospect prospect) {
        // The position is built here only once; getPosition returns this same object afterwards.
        mPosition = new LatLng(prospect.getLat(), prospect.getLon());
        mTitle = prospect.getName();
        mProspect = prospect;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {

        return null;
    }

    public Prospect getProspect() {
        return mProspect;
    }
}
