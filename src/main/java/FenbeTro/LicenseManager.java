package FenbeTro;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.zip.CRC32;

/**
 * The licence checks. A machine is licensed by the file cdata.jdbc.exactonline.lic beside
 * cdata.jdbc.exactonline.jar (or at the root of the classes directory), where the installer puts it, or by a
 * runtime key (RTK). Verifying either needs the product's verification data, which is not part of this build:
 * so every check here refuses, with an error that names the node id. Status codes: 1 no licence file, 2 the
 * licence file does not verify, 3 the RTK does not verify.
 */
public class LicenseManager {
	private static final String LICENSE_FILE = "cdata.jdbc.exactonline.lic";

	public static String LIC_GETHOSTNAME() throws java.net.UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	/** The node id of a host: eight hex digits from its name. */
	public static String LIC_GETNODEID(String hostname) {
		CRC32 crc = new CRC32();
		crc.update(hostname.toUpperCase().getBytes(StandardCharsets.UTF_8));
		return String.format("%08X", crc.getValue());
	}

	/** The node id of this machine (of host "00000000" when its name is unknown, as -nodeid prints). */
	public static String LIC_GETNODEID() {
		try {
			return LIC_GETNODEID(LIC_GETHOSTNAME());
		} catch (Exception e) {
			return LIC_GETNODEID("00000000");
		}
	}

	/** Passes only with a verified RTK, or with no RTK and a verified licence file; else throws. */
	public static void checkRuntimeKey(int product, Class<?> caller, String runtimeKey, int[] status) throws SQLException {
		if (!StringUtil.isNullOrEmpty(runtimeKey)) {
			status[0] = 3;
			throw refused("The runtime key (RTK) could not be verified");
		}
		checkMachineKey(product, caller, status, new String[1], false, new int[1]);
	}

	/** The runtime key of this machine's verified licence; throws when there is none. */
	public static String checkMachineKey(int product, Class<?> caller, int[] status) throws SQLException {
		checkMachineKey(product, caller, status, new String[1], false, new int[1]);
		throw refused("No runtime key can be issued");
	}

	/** Verifies the licence file for caller's location (the default location when null); throws on failure. */
	public static void checkMachineKey(int product, Class<?> caller, int[] status, String[] info, boolean quiet, int[] type) throws SQLException {
		File file = licenseFile(caller == null ? LicenseManager.class : caller);
		if (file == null || !file.isFile()) {
			status[0] = 1;
			throw refused("No license was found" + (file == null ? "" : " at " + file) + "; install one with -installlicense");
		}
		status[0] = 2;
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			throw refused("The license file " + file + " cannot be read: " + e.getMessage());
		}
		if (text.indexOf("REGEDIT4") < 0) {
			throw refused("The file " + file + " holds no license data");
		}
		throw refused("The license in " + file + " could not be verified");
	}

	/** The licence error: the reason and this machine's node id. */
	static ProviderException refused(String reason) {
		return new ProviderException("LicenseException", reason + " [nodeid: " + LIC_GETNODEID() + "].");
	}

	/** The licence file by the installer's rule: beside cdata.jdbc.exactonline.jar or at the classes root. */
	static File licenseFile(Class<?> c) {
		String fileName = "/" + c.getName().replace('.', '/') + ".class";
		URL url = c.getResource(fileName);
		if (url == null) {
			return null;
		}
		String path = url.getFile();
		int start = path.startsWith("file:") ? 5 : 0;
		int pos = path.indexOf("!");
		if (pos > -1) {
			path = path.substring(start, pos);
			if (!path.endsWith("/cdata.jdbc.exactonline.jar")) {
				return null;
			}
			path = path.substring(0, path.length() - 3) + "lic";
		} else {
			path = path.substring(start, path.length() - fileName.length()) + "/" + LICENSE_FILE;
		}
		return new File(URLDecoder.decode(path, StandardCharsets.UTF_8));
	}

	/**
	 * Would turn hidden verification data into plain bytes. That data and its decoding are not part of this
	 * build, so the bytes stay as they are.
	 */
	public static void decodeBytes(byte[] data, byte key1, byte key2) {
	}

	/** Normalises a NUL-terminated key in place from offset on: upper case, '-' and blanks dropped. */
	public static void formatKey(byte[] key, int offset) {
		int to = offset;
		for (int from = offset; from < key.length && key[from] != 0; from++) {
			byte b = key[from];
			if (b != '-' && b != ' ') {
				key[to++] = (byte) Character.toUpperCase((char) b);
			}
		}
		while (to < key.length) {
			key[to++] = 0;
		}
	}

	/**
	 * Verifies the signature of a product key: 0 when valid. 1: the key is empty or holds characters other
	 * than letters and digits. 2: it cannot be verified, because the verification data is not part of this build.
	 */
	public static int LIC_VERSIG(byte[] signed, byte[] extra, byte[] keyPart, byte[] verifyData) {
		int n = 0;
		while (n < signed.length && signed[n] != 0) {
			if (!Character.isLetterOrDigit((char) signed[n])) {
				return 1;
			}
			n++;
		}
		return n == 0 ? 1 : 2;
	}
}
