package FenbeTro;

/** The licence checks as the remoting daemon names them. */
public class LicenseChecker extends LicenseManager {
	public static String GetMachineKey() {
		return LIC_GETNODEID();
	}
}
