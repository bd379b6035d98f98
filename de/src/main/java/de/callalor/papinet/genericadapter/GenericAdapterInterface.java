package de.callalor.papinet.genericadapter;

/**
 * GenericAdapterInterface
 *
 */
 public interface GenericAdapterInterface {

  /**
   * Returns an array of String which includes protocol + the partners local name + the partners address (URL)
   * [0] PROTOCOL 
   *     example: HTTP
   * [1] Human readable name lookup alias name
   * [2] Identifier used in the PartnerInformation
   *     example: "<protocol>-<protocolSpecificPropertie>"
   * [3] Address
   * @param partnerName is the human readable name of the trading partner!
 	 */
	public String[] mappingpartner(String partnerName, String protocol);

 	/**
   * Returns the partner ID for the given local name and protocol.
	 */
	public String invmappingpartner(String localName, String protocol);
	
  /**
   * Register the specific adapter.
   */
  public void register(SpecificAdapterInterface adapter);
  
  /**
   * Sends the message described by the AdapterNotification.
   * Return: the notification with the result filled in
   */  
  public AdapterNotification
      submit(AdapterNotification notification);
}
