package FenbeTro;

/**
 * JDBC remoting daemon for the Exact Online driver.
 */
public class RemotingDaemon extends RemotingDaemonBase {

    /**
     * Checks the runtime license key. If it is valid the daemon is marked as
     * licensed, otherwise the license of this machine is validated.
     * @throws Exception if the license check fails
     */
    @Override
    public void checkLicenseAndStart() throws Exception {
        // One-element array used as an out parameter; status[0] receives the runtime key result.
        int[] status = new int[1];
        LicenseChecker.checkRuntimeKey(13, getClass(), (String) null,
                status);
        String mac = LicenseType.LIC_TYPE_OF_LICENSE(LicenseChecker.GetMachineKey());
        // Any positive status marks the daemon licensed. Zero or below falls back to validating
        // this machine's key.
        if (status[0] > 0) {
            this.licensed = true;
        } else {
            this.validateLicense(mac, "Acme JDBC Driver For Exact Online 2016");
        }
    }

    /**{@inheritDoc}*/
    @Override
    protected String getServiceLabel() {
        return this.serviceName + " Remoting JDBC";
    }

    /**{@inheritDoc}*/
    @Override
    public String getDescription() {
        return "Acme JDBC remoting daemon";
    }

    /**{@inheritDoc}*/
    @Override
    protected ServiceFactory createServiceFactory() {
        return new JdbcServiceFactory();
    }

}
