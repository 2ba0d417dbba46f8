/*
 * Holds an address as four separate text fields, from province down to street.
 */
package cn.nortevex.entity;

/**
 * The user's address: province, city, county and street.
 */
public class Address {
	/**
	 * No field is checked or defaulted; one never set stays null.
	 */
	private String addrProv;
	private String addrCity;
	private String addrCounty;
	private String addrStreet;

	public String getAddrProv() {
		return addrProv;
	}

	public void setAddrProv(String addrProv) {
		this.addrProv = addrProv;
	}

	public String getAddrCity() {
		return addrCity;
	}

	public void setAddrCity(String addrCity) {
		this.addrCity = addrCity;
	}

	public String getAddrCounty() {
		return addrCounty;
	}

	public void setAddrCounty(String addrCounty) {
		this.addrCounty = addrCounty;
	}

	public String getAddrStreet() {
		return addrStreet;
	}

	public void setAddrStreet(String addrStreet) {
		this.addrStreet = addrStreet;
	}
}
