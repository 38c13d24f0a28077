package cdata.jdbc.exactonline;

import FenbeTro.LicenseManager;
import FenbeTro.SqlException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

// Interactive command-line installer that validates the product key,
// downloads the license file and verifies it.

public class exactonline2016LicenseInstaller extends LicenseManager {

	private BufferedReader responseReader = null;
	private Writer licenseWriter = null;

	public void setResponseReader(Reader inReader) {
		this.responseReader = new BufferedReader(inReader);
	}

	public void setLicenseWriter(Writer inWriter) {
		this.licenseWriter = inWriter;
	}

	public String getLicenseFile() {
		// We want to place the lic file in the same directory as the installed jar.
		Class thisClass = exactonline2016LicenseInstaller.class; // Name of this exactonline2016LicenseInstaller Class
		String fileName = "/" + thisClass.getName().replace('.', '/') + ".class"; // Default Class file name
		// Find the absolute file path of the above class
		String classPath = thisClass.getResource(fileName).getFile();
		int startPos = 0;
		String licenseFile = null;
		// Strip the file of path descriptions and extension
		if (classPath.startsWith("file:")) {
			startPos += 5; // Skip the file prefix
		}
		int pos = classPath.indexOf("!"); // Find the location of !, which nests un-jared elements.
		if (pos > -1) {
			// We are in a jar file, so put the license next to it
			licenseFile = classPath.substring(startPos, pos).replaceAll("cdata.jdbc.exactonline.jar", "cdata.jdbc.exactonline.lic");
		} else {
			// Not in a jar, so put the license at the root of the class directory
			licenseFile = classPath.substring(startPos).replaceAll(fileName, "/cdata.jdbc.exactonline.lic");
		}
		return URLDecoder.decode(licenseFile);
	}

	public void install() {
		try {
			// Get the destination file from the path to the class.
			File file = null;
			try {
				file = new File(getLicenseFile());
			} catch (Exception ex) {
				 System.out.println(SqlException.format("Could not find {0}.jdbc.{1}.jar.", new Object[] { "Acme", "exactonline" }));
				 return;
			}

			String productUrl = "http://lic.acme.example/lic/?prod=DYRBV";
			String systemId = productUrl;
			// Get the nodeId to determine the machine
			try {
				String machineKey = LIC_GETNODEID();
				systemId = productUrl + encodeParameter("nodeid", machineKey);
				// Get the name and email address.
				System.out.println("Please enter your name and email address:");
				String name = promptLine("Name");
				String email = promptLine("Email Address");
				System.out.println();
				System.out.println("Please enter your Product Key:");
				System.out.println("  (you may use \"TRIAL\" as the product key to activate a trial license)");
				String sno = promptLine("Product Key");
				systemId = systemId + encodeParameter("name", name);
				systemId = systemId + encodeParameter("email", email);
				// Set an option for a trial download if that is the serial number.
				if (sno.equalsIgnoreCase("TRIAL")) {
					// Get a trial download url.
					systemId = systemId + encodeParameter("a", "itrial");
				} else {
					// Verify that the given product key is in a valid form before activating it.
					systemId = systemId + encodeParameter("sno", sno);
					   
					String urlStr = "DYRBV";
					byte[] serial_key = new StringBuilder().append("").append('\u0000').toString().getBytes();
					byte[]  str = "Bpramfnor9a1alru\u0000".getBytes();
					decodeBytes(str, (byte) urlStr.charAt(2), (byte) urlStr.charAt(4));
				    
					byte[] serialNumber = (sno + '\u0000').getBytes();
					formatKey(serialNumber, 0);
					String newKey = new String(serialNumber);

					String keyMarker = "SURBV";
					byte[] markerBytes = (keyMarker + '\u0000').getBytes();
					formatKey(markerBytes, 0);
					keyMarker = new String(markerBytes).trim();

					boolean cancel = (serial_key[0] == '\u0000' && serialNumber[0] == 'X');
					if (cancel) {
						if (serialNumber.length < 25) {
							throw SqlException.create("LicenseException", "You must enter a valid Product Key in order to continue.", new Object[0]);
						}
						// Split the key into its signature part and its trailing key bytes.
						serial_key = new byte[7];
						System.arraycopy(serialNumber, 19, serial_key, 0, 6);
						byte[] signature = new byte[19];
						signature[18] = 0;
						System.arraycopy(serialNumber, 1, signature, 0, 18);
						serialNumber = signature;
						if (newKey.length() >= 1) {
							newKey = newKey.substring(1);
						}
					}
					boolean is_weak = false;
					if (newKey.indexOf(keyMarker) > -1) {
						is_weak = true;
					}
					
					if (!is_weak) {
						int error = LIC_VERSIG(serialNumber, new byte[0], serial_key, str);
						if ( error != 0){
							char c = (char) ('A' + error);
							throw SqlException.create("LicenseException", "Invalid product key [code: {0} nodeid: {1}].", new Object[] { Character.valueOf(c), machineKey });
						}
					}
					// Get an auto-activation url
					systemId = systemId + encodeParameter("a", "xset");
				}
				
			} catch (Exception ex) {
				System.out.println(SqlException.format("Error validating user input: {0}",  new Object[] { ex.getMessage() }));
				System.out.println(SqlException.format("Contact {0} for further help.",  new Object[] { "support@acme.example" }));
				return;
			}
			BufferedReader licenseReader = null;
			PrintWriter licenseWriter = null;
			try {
				System.out.println();
				System.out.println("Downloading license data...");
				// Create a URL using the auto-activation url
				URL licenseUrl = new URL(systemId + encodeParameter("setup", "true"));
				licenseReader = new BufferedReader(new InputStreamReader(licenseUrl.openStream()));
				// Open a writer
				if (this.licenseWriter != null) {
					licenseWriter = new PrintWriter(this.licenseWriter);
				} else {
					licenseWriter = new PrintWriter(new FileWriter(file));
				}
				String result = null;
				StringBuffer licenseData = new StringBuffer();
				// Read the entire resulting license file
				while ((result = licenseReader.readLine()) != null) {
					licenseWriter.println(result);
					licenseData.append("\r\n");
					licenseData.append(result);
				}
				System.out.println("Verifying license data...");
				// A response that is not license data carries an error; report its message.
				if(licenseData.length() > 0 && licenseData.indexOf("REGEDIT4") == -1){
					int index1 = 0;
					char ch = licenseData.charAt(index1);
					while (ch == '\r' || ch == '\n' || ch == '\t' || ch == ' ') {
						index1++;
						ch = licenseData.charAt(index1);
					}
					int index2 = index1;
					while (ch != '\r' && ch != '\n') {
						index2++;
						ch = licenseData.charAt(index2);
					}
					systemId = licenseData.substring(index1, index2);
					while (ch == '\r' || ch == '\n') {
						index2++;
						ch = licenseData.charAt(index2);
					}
					String exceptionMessage = licenseData.substring(index2);
					throw new Exception(exceptionMessage);
				}
			} catch (Exception e) {
				// Something went wrong with accessing the URL, so allow the
				// user to activate manually.
				System.out.println(SqlException.format("Error downloading license: {0}",  new Object[] { e.getMessage() }));
				System.out.println(SqlException.format("\r\nPlease try to activate manually by going to:"));
				System.out.println(systemId);
				System.out.println(SqlException.format("Contact {0} for further help.",  new Object[] { "support@acme.example" }));
				return;
			} finally {
				if (licenseReader != null)
					try {
						licenseReader.close();
					} catch (IOException ioe) {
					}
				if (licenseWriter != null) // Flush and close the license file here.
				{
					licenseWriter.flush();
					licenseWriter.close();
				}
			}
			// Handle an exception from the machinekey check and print an error if it
			// failed.
			int[] errorStatus = new int[1];
			try {
				checkMachineKey(0x0, null, errorStatus, new String[1], false, new int[1]);
				System.out.println(SqlException.format("License installation succeeded."));

			}
			catch (Exception e) {
				char c = (char) ('A' + errorStatus[0]);
				String err = SqlException.format("License verification failed [code: {0}]. Please try again.", Character.valueOf(c));
				System.out.println(err);
				System.out.println(SqlException.format("Contact {0} for further help.", new Object[] { "support@acme.example" }));
				if (file.exists()){
					file.delete();				
				}
			}
		} finally {	
			try {
				System.out.println();
				System.out.println("Press any key to exit...");
				responseReader.read();
			} catch (IOException ioe) {
			}
		}
	}
	
	private String promptLine(String prompt) throws IOException {
		System.out.print(prompt + ": ");
		return responseReader.readLine();
	}

	private String encodeParameter(String name, String value) throws IOException {
		return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
	}
}
