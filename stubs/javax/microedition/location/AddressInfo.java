// Stand-in for the JSR-179 location API: textual address of a location. The stand-in provider
// knows no addresses, so no field is ever set.
package javax.microedition.location;

public class AddressInfo {
	public String getField(int field) {
		return null;
	}
}
