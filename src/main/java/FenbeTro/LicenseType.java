package FenbeTro;

/** The kind of licence installed for a node id. */
public class LicenseType {
	public static final String NONE = "NONE";

	/** NONE unless this machine (of that node id) holds a verified licence. */
	public static String LIC_TYPE_OF_LICENSE(String machineKey) {
		if (machineKey == null || !machineKey.equals(LicenseManager.LIC_GETNODEID())) {
			return NONE;
		}
		try {
			String[] info = new String[1];
			LicenseManager.checkMachineKey(13, null, new int[1], info, true, new int[1]);
			return info[0] == null ? NONE : info[0];
		} catch (java.sql.SQLException e) {
			return NONE;
		}
	}
}
