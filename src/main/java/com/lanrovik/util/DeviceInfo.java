package com.lanrovik.util;

import android.os.Build;

/**
 * Every value printed is a static Build constant, so all instances give the same text. There is
 * one line per field and no trailing newline.
 */
public class DeviceInfo extends Build {

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("board: " + BOARD + "\n");
		sb.append("boot" + BOOTLOADER + "\n");
		sb.append("brand: " + BRAND + "\ndevice: " + DEVICE + "\ndisplay: "
				+ DISPLAY + "\n");
		sb.append("fingerprint: " + FINGERPRINT + "\n");
		sb.append("hardware: " + HARDWARE + "\n");
		sb.append("host: " + HOST + "\n");
		sb.append("id: " + ID + "\n");
		sb.append("menufacturer: " + MANUFACTURER + "\n");
		sb.append("model: " + MODEL + "\n");
		sb.append("product: " + PRODUCT + "\n");
		sb.append("radio: " + RADIO + "\n");
		sb.append("serial: " + SERIAL + "\n");
		sb.append("tags: " + TAGS + "\n");
		sb.append("time: " + TIME + "\n");
		sb.append("type: " + TYPE + "\n");
		sb.append("user: " + USER);
		return sb.toString();
	}

}
