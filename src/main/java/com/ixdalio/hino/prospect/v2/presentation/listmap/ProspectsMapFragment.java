/*
 * Shows the loaded prospects as clustered pins on a Google map and lets the user open one prospect
 * or mark several in multi-selection mode. Pins appear only once both the map and the data exist:
 * showProspectsListData and onMapReady each call startPopulateMarkers when the other has already
 * arrived. startPopulateMarkers rebuilds the cluster items from prospects that have coordinates,
 * and the inner renderer draws them through getMarkerBitmapDescriptor, whose LRU cache shares one
 * bitmap among pins that look alike. onPause saves the camera target and onMapReady restores it. A
 * click on a single pin opens details or toggles selection, and a click on a cluster whose members
 * share one position offers to filter the list by that position.
 */
package com.ixdalio.hino.prospect.v2.presentation.listmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;

import com.jalrevik.utils.Utils;
import com.jalrevik.utils.androidutils.dialogs.CustomAlertDialogBuilder;
import com.ixdalio.hino.App;
import com.ixdalio.hino.GenPrefs;
import com.ixdalio.hino.maps.MapUtils;
import com.ixdalio.hino.maps.MyLocationProviderPrefs;
import com.google.maps.android.SphericalUtil;
import com.ixdalio.hino.prospect.HPApp;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.interactors.LoadProspectsListAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.listmap.clustering.ProspectClusterItem;
import com.ixdalio.hino.prospect.v2.presentation.prospectdetails.ProspectDetailActivity;
import com.ixdalio.hino.prospect.v2.presentation.widgets.ProspectPinView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;

public class ProspectsMapFragment extends ProspectsListMapFragment implements ClusterManager.OnClusterClickListener<ProspectClusterItem>, ClusterManager.OnClusterItemClickListener<ProspectClusterItem>, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private static final String TAG = ProspectsMapFragment.class.getSimpleName();
    /**
     * Clusters of more than this many items are never compared point by point, so
     * haveClusterItemsSamePosition reports false for them and keeps its cost bounded.
     */
    private static final int MAX_NUMBER_ITEMS_CHECK_SAME_POSITION = 15;
    /**
     * Null until onMapReady; showProspectsListData checks it before populating.
     */
    private GoogleMap mMap;
    /**
     * Null until onMapReady; redrawMarkers and refreshMarkers return early while it is null.
     */
    private ClusterManager<ProspectClusterItem> mClusterManager;
    /**
     * Starts from the location saved by an earlier instance and is replaced in onResume;
     * animateCameraForMarkers reads it to frame the camera.
     */
    private Location mMyLastDetectedLocation = MyLocationProviderPrefs.getInstance().getLastLocation();
    /**
     * Keyed by createBitmapKey, so pins with equal color, tick, tick mode and text share one
     * descriptor.
     */
    private LruCache<String, BitmapDescriptor> mMemoryCache;
    private DisplayMetrics displayMetrics;

    //region LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in single-selection mode; if the presenter is not yet available, nothing is
        // cleared.
        enableMultiSelectionMode(false);
        displayMetrics = Utils.getDisplayMetrics(getActivity());

        // Sizes the budget to one eighth of the heap in kilobytes. With a 256 MB heap, 262144 KB
        // gives 32768 KB, and at 60 per entry that holds about 546 descriptors before the least
        // recently used one is evicted.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, BitmapDescriptor>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDescriptor drawable) {
                // The cache size will be measured in kilobytes rather than
                // number of items; each entry counts as a fixed size.
                return 15*4;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospects_map, container, false);
        initViews(view);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady receives it later.
        mapFragment.getMapAsync(this);
        mAssignProspectView.setOnViewExpandedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });

        // The assign view's switch turns multi-selection on or off, and the pins are then redrawn
        // to show the new mode.
        mAssignProspectView.setOnSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMultiSelectionEnabledByUser(isChecked);
            }
        });

        return view;
    }

    /**
     * Re-icons every item that currently has its own marker after the given delay, so pins reflect
     * a mode change; cluster markers keep their icons. Does nothing before onMapReady has built
     * the cluster manager.
     */
    private void redrawMarkers(final boolean multiSelect, long delay) {
        if (mClusterManager != null) {
            if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "redrawing Markers");
            final Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left in the meantime.
                    if (!isAdded()) return;
                    // The algorithm holds every item, including those drawn inside a cluster;
                    // items without a marker of their own are skipped below.
                    Collection<ProspectClusterItem> itemCollection = mClusterManager.getAlgorithm().getItems();
                    for (ProspectClusterItem item : itemCollection) {
                        Marker marker = getRenderer().getMarker(item);
                        if (marker == null) {
                            continue;
                        }
                        ProspectPinView pinView = new ProspectPinView(getContext());
                        // The icon comes from the shared cache, so only unseen pin appearances are
                        // rendered to a bitmap.
                        setPinView(pinView, item.getProspect(), multiSelect);
                        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(pinView);
                        marker.setIcon(bitmapDescriptor);
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without either location permission, the stored location stays as it was.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener is tied to the activity, so it is dropped when the activity stops.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    mMyLastDetectedLocation = location;
                    // Saving to preferences lets the next instance start with this location
                    // through the field initializer.
                    MyLocationProviderPrefs.getInstance().setLastLocation(location);
                }
            }
        });

    }

    @Override
    public void showProspectsListData(LoadProspectsListAsyncTask.ProspectsListData data, CurrentUser currentUser, boolean userChanged) {
        super.showProspectsListData(data, currentUser, userChanged);
        if (mMap != null) {
            // When the map is not ready yet, onMapReady populates the pins instead; the camera
            // moves only when the user changed.
            startPopulateMarkers(userChanged);
        }
    }

    //endregion

    @Override
    public void setAssignMultiSelectionProspectBottomDialog(int mode) {
        super.setAssignMultiSelectionProspectBottomDialog(mode);
        // The tick is shown after the base class has applied the mode.
        mAssignProspectView.showTick(true);
    }

    /**
     * Frames the prospects that have coordinates, as they alone get pins. One prospect gets a
     * fixed zoom of 12, because the bounds of a single point have no extent. Several get fitted
     * bounds. With none, the camera centers on the device location and keeps the current zoom.
     */
    private void animateCameraForMarkers(ArrayList<Prospect> pAllProspects) {
        if (isDetached()) return;
        try {
            ArrayList<Prospect> pProspects = new ArrayList<>();
            for (Prospect prospect : pAllProspects) {
                if (prospect.hasCoordinates()) pProspects.add(prospect);
            }
            if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "animateCameraForMarkers");
            LatLng coordinates = null;
            // Computed up front so that the branch with no located prospects can still center on
            // the device.
            if (mMyLastDetectedLocation != null) {
                coordinates = MapUtils.convertLocationToLatLng(mMyLastDetectedLocation);
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (pProspects.size() == 1) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(ProspectMapUtils.getLatLng(pProspects.get(0))).zoom(12f).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            else if (pProspects.size() > 0) {
                for (Prospect prospect : pProspects) {
                    builder.include(ProspectMapUtils.getLatLng(prospect));
                }

                if (mMyLastDetectedLocation != null) {
                    coordinates = MapUtils.convertLocationToLatLng(mMyLastDetectedLocation);
                    double distanceFromProspectInMiles = MapUtils.convertMetersToMiles(SphericalUtil.computeDistanceBetween(ProspectMapUtils.getLatLng(pProspects.get(0)), coordinates));
                    if (distanceFromProspectInMiles < 20) {
                        builder.include(coordinates); // my location is only added if it is closer than 20 miles to the first prospect in the list
                    }
                }
                // The height leaves out the app bar, and passing explicit dimensions lets the
                // bounds be fitted even before the map view has been laid out.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 0));
            } else if (coordinates != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(coordinates));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "onMapReady");
        mMap = googleMap;
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.map_side_padding);

        // Padding is applied only while the search view is showing. The bottom padding is added
        // only when the assign view is visible, so that the camera center and the controls clear
        // it.
        if (getActivity().findViewById(R.id.layout_search_view).getVisibility() != View.GONE) {
            mMap.setPadding(horizontalPadding, getResources().getDimensionPixelOffset(R.dimen.map_my_location_padding_top), horizontalPadding,
                    ((mAssignProspectView.getVisibility() == View.VISIBLE) ? getResources().getDimensionPixelOffset(R.dimen.map_my_location_padding_bottom) : 0));
        } else {
            mMap.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        // Restores the target saved in onPause; the zoom is left unchanged.
        String mapTarget = GenPrefs.getInstance().getLastMapTarget();
        if (!TextUtils.isEmpty(mapTarget)) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(MapUtils.convertFromLatLngString(mapTarget)));
        }
        mMap.setOnMarkerClickListener(this);


        // The My Location layer needs either permission; the button enabled below appears only
        // while that layer is on.
        if (ActivityCompat.checkSelfPermission(App.sAppContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(App.sAppContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        // The renderer is set before any items are added, so every pin goes through
        // ProspectClusterRenderer.
        mClusterManager = new ClusterManager<ProspectClusterItem>(getContext(), mMap);
        ProspectClusterRenderer clusterRenderer = new ProspectClusterRenderer(getContext(), mMap, mClusterManager);
        mClusterManager.setRenderer(clusterRenderer);

        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterClickListener(this);

        // Each time the camera stops, the cluster manager reclusters for the new zoom.
        mMap.setOnCameraIdleListener(mClusterManager);
        // Marker clicks go through the cluster manager, which calls onClusterClick or
        // onClusterItemClick, both registered above.
        mMap.setOnMarkerClickListener(mClusterManager);

        // The data arrived before the map, so the pins are populated now and the camera is framed.
        if (mProspectsData != null) {
            startPopulateMarkers(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMap != null && !isDetached()) {
            // Stored as a string for onMapReady to restore on the next launch.
            GenPrefs.getInstance().setLastMapTarget(MapUtils.convertToLatLngString(mMap.getCameraPosition().target));
        }
    }

    /**
     * Expects mMap to be set; callers check it. Clearing the map drops every drawn marker before
     * the items are rebuilt, and the camera is reframed only when moveMap is true.
     */
    public void startPopulateMarkers(boolean moveMap) {
        if (!isAdded()) return;
        mMap.clear();
        refreshMarkers();
        if (moveMap) {
            animateCameraForMarkers(mProspectsData.getProspects());
        }
    }

    /**
     * Only prospects with coordinates become items, the same set animateCameraForMarkers frames.
     * cluster() must follow the changes, or they are not drawn.
     */
    private void refreshMarkers() {
        if (mClusterManager == null) return;
        mClusterManager.clearItems();
        for (Prospect prospect: mProspectsData.getProspects()) {
            if (prospect.hasCoordinates()) {
                ProspectClusterItem clusterItem = new ProspectClusterItem(prospect);
                mClusterManager.addItem(clusterItem);
            }
        }
        mClusterManager.cluster();
    }

    @Override
    public void refreshUIdata() {
        refreshMarkers();
    }

    @Override
    public void forceStartSelectionMode() {
        // Both forced mode changes do nothing unless multi-selection is allowed.
        if (!mMultiSelectionModeAllowed)
            return;
        setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_ASSIGN);
        onMultiSelectionEnabledByUser(true);
    }

    @Override
    public void forceCloseSelectionMode() {
        if (!mMultiSelectionModeAllowed)
            return;
        setAssignMultiSelectionProspectBottomDialog(ProspectsListMapView.MODE_INITIAL);
        onMultiSelectionEnabledByUser(false);
    }

    @Override
    public void onMultiSelectionEnabledByUser(boolean enable) {
        // Redraws 350 ms later with the flag just set.
        enableMultiSelectionMode(enable);
        redrawMarkers(mMultiSelectionModeEnabled, 350);
    }


    /**
     * Reuses one pin view for single items and one yellow, 9sp view for clusters; each call
     * overwrites the view's state before it is rendered to a cached bitmap.
     */
    private class ProspectClusterRenderer extends DefaultClusterRenderer<ProspectClusterItem> {

        private ProspectPinView pinView = null;
        private ProspectPinView multiPinView = null;

        public ProspectClusterRenderer(Context context, GoogleMap map, ClusterManager<ProspectClusterItem> clusterManager) {
            super(context, map, clusterManager);
            // When the fragment is not added, the views stay null; the callbacks below also return
            // early then and leave the default icons.
            if (!isAdded()) return;

            pinView = new ProspectPinView(getContext());
            multiPinView = new ProspectPinView(getContext());
            multiPinView.setPinTextSizeSp(9);
            multiPinView.setPinColor(getResources().getColor(R.color.colorPinClusterYellow));
        }

        @Override
        protected void onBeforeClusterItemRendered(ProspectClusterItem item, MarkerOptions markerOptions) {
            if (!isAdded()) return;
            Prospect prospect = item.getProspect();
            setPinView(pinView, prospect, mMultiSelectionModeEnabled);
            BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(pinView);
            // A bottom-center anchor puts the pin's tip on the prospect's position.
            markerOptions.icon(bitmapDescriptor).anchor(0.5f, 1.0f);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ProspectClusterItem> cluster, MarkerOptions markerOptions) {
            if (!isAdded()) return;
            // The count is part of the cache key, so each distinct cluster size gets its own
            // bitmap.
            multiPinView.setPinText(String.valueOf(cluster.getSize()));
            BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(multiPinView);
            markerOptions.icon(bitmapDescriptor).anchor(0.5f, 1.0f);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<ProspectClusterItem> cluster) {
            // Items stacked on one spot always render as a cluster, even when the default rule
            // would draw them separately. Two prospects at one address thus show one pin reading 2
            // instead of two overlapping pins.
            return haveClusterItemsSamePosition(cluster) || super.shouldRenderAsCluster(cluster);
        }
    }

    /**
     * The view is rendered to a bitmap only on a cache miss; later pins with the same key reuse
     * the stored descriptor.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(ProspectPinView pinView) {
        String key = createBitmapKey(pinView.getColor(), pinView.getTick(), pinView.getTickMode(), pinView.getText());
        BitmapDescriptor bitmapDescriptor = mMemoryCache.get(key);
        if (bitmapDescriptor == null) {
            if (HPApp.Companion.getLOG_ENABLED()) Log.d(TAG, "createBitmapFromView");
            Bitmap bitmap = Utils.createBitmapFromView(pinView, displayMetrics);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            mMemoryCache.put(key, bitmapDescriptor);
        }

        return bitmapDescriptor;
    }

    private String createBitmapKey(int color, boolean tick, int tickMode, String text) {
        // For color -256, tick true, tick mode 2 and text "5", the key is "-256_true_2_5".
        return color + "_" + tick + "_" + tickMode + "_" + text;
    }

    @Override
    public void enableMultiSelectionMode(boolean enable) {
        mMultiSelectionModeEnabled = enable;
        // Leaving multi-selection clears the presenter's selection; entering it keeps any existing
        // selection.
        if (getPresenter() != null && !mMultiSelectionModeEnabled) {
            getPresenter().clearSelectedProspects();
        }
    }

    @Override
    public boolean onClusterItemClick(ProspectClusterItem item) {
        if (!mMultiSelectionModeEnabled) {
            long id = item.getProspect().getId();
            super.onProspectClick(id);
            // When this screen was opened from the detail activity or from another map fragment, a
            // click goes back instead of stacking another detail screen.
            String parentClassName = getArguments().getString("EXTRA_PARENT_CLASS");
            if (parentClassName == null || (!parentClassName.equals(ProspectDetailActivity.class.getSimpleName()) && !parentClassName.equals(ProspectsMapFragment.class.getSimpleName()))) {
                Intent prospectDetailIntent = new Intent(getContext(), ProspectDetailActivity.class);
                prospectDetailIntent.putExtra("EXTRA_PARENT_CLASS", ProspectsMapFragment.class.getSimpleName());
                prospectDetailIntent.putExtra(ProspectDetailActivity.EXTRA_PROSPECT_ID, id);
                // A nonzero list id marks the prospect as opened from a list; otherwise it counts
                // as opened by id.
                prospectDetailIntent.putExtra(ProspectDetailActivity.EXTRA_PROSPECT_FROM_MODE, mProspectsListId != 0 ? ProspectDetailActivity.VALUE_PROSPECT_FROM_PLIST : ProspectDetailActivity.VALUE_PROSPECT_FROM_PID);
                startActivity(prospectDetailIntent);
                getActivity().overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            } else {
                getActivity().onBackPressed();
            }
        } else {
            // In multi-selection mode the click toggles selection, and only this marker is
            // re-iconed at once instead of redrawing them all.
            Prospect prospect = item.getProspect();
            onProspectSelectionClick(prospect);
            Marker marker = getRenderer().getMarker(item);
            ProspectPinView pinView = new ProspectPinView(getContext());
            setPinView(pinView, prospect, mMultiSelectionModeEnabled);
            BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(pinView);
            marker.setIcon(bitmapDescriptor);
        }

        // Returning true consumes the click, so the map's default marker behavior does not run.
        return true;
    }

    @Override
    public boolean onClusterClick(final Cluster<ProspectClusterItem> cluster) {
        // Only clusters whose members all share one position are handled. Their dialog option
        // filters the list by that position and switches to the list view.
        if (haveClusterItemsSamePosition(cluster)) {
            CustomAlertDialogBuilder.getTwoOptionDialog(getContext(), getString(R.string.same_position_cluster_items_dialog_title), getString(R.string.same_position_cluster_items_dialog_message),
                    R.string.same_position_cluster_items_dialog_prospects_list, new Runnable() {
                        @Override
                        public void run() {
                            // All members share the position, so the first one is enough.
                            Prospect prospect = getProspectsFromCluster(cluster).get(0);
                            double lat = prospect.getLat();
                            double lon = prospect.getLon();
                            LatLng location = new LatLng(lat, lon);
                            getPresenter().filterByLocation(location);
                            ((ProspectsListMapActivity) getActivity()).onSwitchFragment(false);
                        }
                    }, R.string.cancel, null).show();
        } else {
            // Any other cluster is left to the default handling.
            return false;
        }

        return true;
    }

    private ArrayList<Prospect> getProspectsFromCluster(Cluster<ProspectClusterItem> cluster) {
        // Keeps the cluster's iteration order.
        ArrayList<Prospect> prospects = new ArrayList<>(cluster.getSize());

        for (Object clusterItem : (cluster.getItems().toArray())) {
            prospects.add(((ProspectClusterItem) clusterItem).getProspect());
        }
        return prospects;
    }

    private DefaultClusterRenderer getRenderer() {
        return (DefaultClusterRenderer) mClusterManager.getRenderer();
    }

    private boolean haveClusterItemsSamePosition(Cluster<ProspectClusterItem> cluster) {
        // True only for 2 to 15 items at one identical position. With three items where the second
        // differs, the loop stops at index 1 and returns false, and a single-item cluster is
        // always false.
        if (cluster.getSize() > 1 && cluster.getSize() <= MAX_NUMBER_ITEMS_CHECK_SAME_POSITION) {
            Object[] clusterItems = cluster.getItems().toArray();
            ProspectClusterItem singleItem = (ProspectClusterItem) clusterItems[0];
            boolean haveSamePosition = true;
            for (int i = 1; i < clusterItems.length && haveSamePosition; i++) {
                if (!((ProspectClusterItem) clusterItems[i]).getPosition().equals(singleItem.getPosition())) {
                    haveSamePosition = false;
                }
            }
            return haveSamePosition;
        } else {
            return false;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker handling in place.
        return false;
    }
}
