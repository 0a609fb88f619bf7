package com.valbeza.mail.cdo;

import java.io.UnsupportedEncodingException;

import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * From the JavaMail API docs:
 * 
 * "The Address class represents an addresss in a message."
 * 
 * An Address can be one of:
 * <ul>
 * <li>Unicode string
 * <li>RFC822 string
 * <li>Internet address (includes personal and address)
 * </ul> </p>
 * 
 * <p>
 * We extend InternetAddress with CDO-specific attributes like
 * exchangeAddressType (EX|SMTP).
 * 
 * 
 */

public class CdoAddress extends InternetAddress {

	// TODO - incomplete: Exchange Address Type should be an enum/bean
	public static final String ADDR_TYPE_EXCHANGE = "EX";
	public static final String ADDR_TYPE_SMTP = "SMTP";
	
	/**
	 * Every instance starts as the Exchange type. No constructor or parse path changes it; only
	 * setExchangeAddressType does.
	 */
	private String exchangeAddressType = ADDR_TYPE_EXCHANGE;
	//TODO: add propagation of the ExchangeAddressType through the calls to super

	// internal use only
	public CdoAddress() {
		super();
	}
	
	public CdoAddress(final String addr) throws AddressException {
		// The string is stored as given without parsing, so personal stays unset and no
		// AddressException is raised here.
		this.address = addr;
	}

	public CdoAddress(final String addr, final boolean strict) throws AddressException {
		super(addr, strict);		
	}

	public CdoAddress(final String addr, final String personal) throws UnsupportedEncodingException {
		this(addr, personal, null);
	}
	
	public CdoAddress(final String addr, final String personal, final String charset)  throws UnsupportedEncodingException {
		super(addr, personal, charset);
	}

	@Override
	public String getType() {
		// Reports "exchange" instead of InternetAddress's "rfc822", so code that branches on
		// getType() treats these addresses separately.
		return "exchange";
	}

	public void setExchangeAddressType(String type) {
		exchangeAddressType = type;
	}

	public String getExchangeAddressType() {
		return exchangeAddressType;
	}

	/**
	 * Get the local address.
	 * 
	 * @param session
	 */
	public static InternetAddress getLocalAddress(Session session) {
		// Returns null when JavaMail finds no local address or when the personal name cannot be
		// encoded.
		InternetAddress inet = InternetAddress.getLocalAddress(session);
		if(inet == null) return null;
		try {
			return new CdoAddress(inet.getAddress(),
					                            inet.getPersonal());	
		} catch(UnsupportedEncodingException ueex) {
			// TODO log
			return null;
		}							
	}

	/**
	 * Convert the supplied addresses to CdoAddress instances
	 */
	static CdoAddress[] toCdoAddresses(InternetAddress[] inetAddresses) {
		// Null input gives null and an empty array gives an empty array. Only address and personal
		// are carried over, so every result has the default Exchange type.
		if(inetAddresses == null) return null;
		final int numAddrs = inetAddresses.length;
		CdoAddress[] cdoAddrs = new CdoAddress[numAddrs];
		for(int i=0; i<numAddrs; i++) {
			InternetAddress src = inetAddresses[i];
			CdoAddress dst = new CdoAddress();
			dst.address = src.getAddress();
			dst.personal = src.getPersonal();
			cdoAddrs[i] = dst;
		}
		return cdoAddrs;
	}
	
	public static InternetAddress[] parse(String addresslist) throws AddressException {
		// The parsed addresses are rewrapped, so the elements are CdoAddress instances behind the
		// InternetAddress[] type.
		return toCdoAddresses(InternetAddress.parse(addresslist));
	}

	public static InternetAddress[] parse(String addresslist,
			boolean strict) throws AddressException {
		return toCdoAddresses(InternetAddress.parse(addresslist, strict));
	}

	
}
