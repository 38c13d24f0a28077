package cdata.jdbc.exactonline;

import FenbeTro.CommandLine;
import FenbeTro.LicenseManager;
import FenbeTro.CommandLineTool;
import FenbeTro.RemotingDaemon;

import java.io.InputStreamReader;

/**
 * Command-line entry point of the driver.
 */
public class ExactOnlineDriverMain {
    public static void main(String[] args) {
        try {
            CommandLine cmdLine = CommandLineTool.parse(args);
            if (cmdLine.hasOption(CommandLineTool.NODE_ID)) {
                // print the host name and node id
                String hostname = "00000000";
                Exception err = null;
                try {
                    hostname = LicenseManager.LIC_GETHOSTNAME();
                } catch (Exception e) { err = e; }
                String machinekey = LicenseManager.LIC_GETNODEID(hostname);
                System.out.println("Hostname: " + hostname + "\tNodeId: " + machinekey);
                if (err != null){
                    System.out.println("Error getting hostname: " + err.getMessage());
                }
                return;
            } 
            if (cmdLine.hasOption(CommandLineTool.BUILD)) {
                System.out.println(6164);
                return;
            }
            if (cmdLine.hasOption(CommandLineTool.VERSION)) {
                System.out.println("\r\nAcme JDBC Driver for Exact Online 2016 (Build: 16.0.6164.0)\r\nCopyright (c) 2016 Acme Corp. - All rights reserved.");
                return;
            }
            if (cmdLine.hasOption(CommandLineTool.INSTALL_LICENSE)) {
                exactonline2016LicenseInstaller installer = new exactonline2016LicenseInstaller();
                installer.setResponseReader(new InputStreamReader(System.in));
                installer.install();
                return;
            } 
            RemotingDaemon daemon = new RemotingDaemon();
            CommandLineTool.run(daemon, cmdLine, "Acme JDBC Driver For Exact Online 2016");
        }
        catch (Exception ex) {
            System.out.println("Error: " + ex.getMessage());
            System.exit(-1);
        }
    }
}
