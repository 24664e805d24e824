/*
 * Checks in the background whether a different release exists. UpdateCheck sends the running
 * version, the Java version and vendor, the OS name and version and the trigger flag to a version
 * service, then compares the version it reads back with the running one. A newer version leads to
 * an update notice, an older one to a beta notice, and an equal one to nothing. Notices run on the
 * Swing event thread and speak through the context's info, and failures are only logged.
 */
package com.xk72.charles;

import java.io.InputStream;
import java.lang.module.ModuleDescriptor;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public final class UpdateChecker
{
    static final Logger LOG = Logger.getLogger("com.xk72.charles.gui.UpdateChecker");
    private static final String DOWNLOAD_URL = "https://www.updates.example/download/";
    private static final String BETA_DOWNLOAD_URL = DOWNLOAD_URL + "beta/";
    private static final String LATEST_AUTO_URL = "https://www.updates.example/latest-auto.do";
    private static final String LATEST_URL = "https://www.updates.example/latest.do";
    /**
     * MessageFormat fills {0} to {5} in order from the values array in UpdateCheck.run.
     */
    private static final String QUERY_FORMAT = "v={0}&jv={1}&jvn={2}&os={3}&osv={4}&int={5}";
    /**
     * Joined to the latest version to form the key for the already-warned check.
     */
    private static final String UPDATE_WARNING_PREFIX = "charles.update.";

    /**
     * Passes the check to UpdateCheck through com.xk72.util.BackgroundTasks.execute, along with
     * whether the user asked for it.
     */
    public static void checkForUpdates(boolean userTriggered)
    {
        com.xk72.util.BackgroundTasks.execute(new UpdateCheck(userTriggered));
    }

    private static void notifyUpdate(String latestVersion, boolean userTriggered)
    {
        // A user-triggered check always notifies. Otherwise it is skipped once "charles.update."
        // plus the version, such as "charles.update.4.6", has been warned.
        if (userTriggered ||
                !CharlesContext.getInstance().getConfiguration().getUserInterfaceConfiguration().alreadyWarned(UPDATE_WARNING_PREFIX + latestVersion))
        {
            // The notice is posted to the Swing event thread.
            SwingUtilities.invokeLater(new UpdateNotice(latestVersion));
        }
    }

    private static void notifyBeta(boolean userTriggered)
    {
        // The beta notice appears only for user-triggered checks.
        if (userTriggered)
        {
            SwingUtilities.invokeLater(new BetaNotice());
        }
    }

    static class UpdateCheck implements Runnable
    {
        private final boolean userTriggered;

        UpdateCheck(boolean userTriggered)
        {
            this.userTriggered = userTriggered;
        }

        public void run()
        {
            String version = CharlesContext.getInstance().getVersionName();
            Object[] values = { version, System.getProperty("java.version"), System.getProperty("java.vendor"),
                    System.getProperty("os.name"), System.getProperty("os.version"), String.valueOf(this.userTriggered) };
            for (int i = 0; i < values.length; i++)
            {
                // Every value is a String, so the cast holds. Encoding them first keeps spaces and
                // symbols in OS names from breaking the query.
                values[i] = URLEncoder.encode((String) values[i], StandardCharsets.UTF_8);
            }
            // The trigger also chooses the endpoint, so user and automatic checks go to different
            // addresses.
            try (InputStream in = new URL((this.userTriggered ? LATEST_URL : LATEST_AUTO_URL) + "?" + MessageFormat.format(QUERY_FORMAT, values)).openStream())
            {
                // Only the first line counts and it is trimmed, so a trailing newline or extra
                // lines do not matter.
                String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")[0].trim();
                // Versions are compared as module versions. Latest 4.6 against running 4.5.2 is
                // positive and gives an update notice; latest 4.6 against running 4.6.1 is
                // negative and gives the beta notice. An unparsable reply throws and is logged
                // below.
                int comparison = ModuleDescriptor.Version.parse(latest).compareTo(ModuleDescriptor.Version.parse(version));
                if (comparison > 0)
                {
                    notifyUpdate(latest, this.userTriggered);
                }
                else if (comparison < 0)
                {
                    notifyBeta(this.userTriggered);
                }
            }
            catch (Exception e)
            {
                // Network errors and bad replies land here alike, and the user sees nothing, even
                // for a check they asked for.
                LOG.log(Level.WARNING, "Update check failed: " + e, e);
            }
        }
    }

    static class UpdateNotice implements Runnable
    {
        private final String version;

        UpdateNotice(String version)
        {
            this.version = version;
        }

        public void run()
        {
            CharlesContext.getInstance().info("Update Available", "Version " + this.version + " of the proxy is available from " + DOWNLOAD_URL);
        }
    }

    static class BetaNotice implements Runnable
    {
        public void run()
        {
            CharlesContext.getInstance().info("Beta Version", "This is a beta version of the proxy. Beta releases are available from " + BETA_DOWNLOAD_URL);
        }
    }
}
