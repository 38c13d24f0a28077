package FenbeTro;

/** A remoting daemon: CommandLineTool.run starts its service once checkLicenseAndStart has licensed it. */
public abstract class RemotingDaemonBase {
	protected boolean licensed;
	protected String serviceName = "ExactOnline";

	public abstract void checkLicenseAndStart() throws Exception;

	protected String getServiceLabel() {
		return serviceName;
	}

	public String getDescription() {
		return serviceName;
	}

	protected abstract ServiceFactory createServiceFactory();

	/** Licenses the daemon when the licence type allows it; throws otherwise. */
	protected void validateLicense(String licenseType, String product) throws Exception {
		if (licenseType == null || licenseType.equalsIgnoreCase(LicenseType.NONE)) {
			throw LicenseManager.refused(product + " is not licensed on this machine");
		}
		licensed = true;
	}
}
