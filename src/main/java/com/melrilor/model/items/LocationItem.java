package com.melrilor.model.items;

/**
 * A place picked on the map or found by a POI search: name, address, city, map uid and
 * coordinates. Gson reads it with the same field names.
 */
public class LocationItem implements Cloneable {
	private String locName;
	private String addStr;
	private String city;
	private String uid;
	private Double latitude;
	private Double longitude;

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getAddStr() {
		return addStr;
	}

	public void setAddStr(String addStr) {
		this.addStr = addStr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
