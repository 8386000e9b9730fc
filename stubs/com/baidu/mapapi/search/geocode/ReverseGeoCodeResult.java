// Stand-in for the Baidu map search SDK: the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;

        @Override
        public String toString() {
            return province + city + district + street + streetNumber;
        }
    }

    private final LatLng location;
    private final AddressComponent addressDetail;
    private final String businessCircle;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, String businessCircle) {
        this.location = location;
        this.addressDetail = addressDetail;
        this.businessCircle = businessCircle;
    }

    /**
     * In this stub the address parts are joined with no separators. The Baidu SDK returns the
     * formatted address that the search service sent.
     */
    public String getAddress() {
        return addressDetail.toString();
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }
}
