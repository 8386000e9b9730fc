// Stand-in for the Baidu map SDK: the device position shown on the map (the blue dot).
package com.baidu.mapapi.map;

public class MyLocationData {

    final double latitude;
    final double longitude;

    private MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
    }

    /** Accuracy and direction are taken and not kept: the stand-in draws a plain dot. */
    public static class Builder {

        private double latitude;
        private double longitude;

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
