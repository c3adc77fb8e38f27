package com.fyber.reporters.install;

import com.fyber.Fyber;
import com.fyber.credentials.SignatureStore;
import com.fyber.exceptions.IdException;
import com.fyber.reporters.Reporter;
import com.fyber.utils.UrlBuilder;

/**
 * An action Reporter suited to send installs (appstarts).
 * <p/>
 * Advertiser APPIDs are not accepted here, and such will fail.
 *
 */
public final class InstallReporter extends Reporter {

    /**
     * Create a Reporter for installs.
     * 
     * @param publisherAppId The APPID used on your integration.
     * 
     * @throws com.fyber.exceptions.IdException if you try to report an install with an 
     * Advertiser AppID
     */
    public static InstallReporter create(final String publisherAppId) {
        // Checked before construction, so no reporter ever exists for an advertiser id.
        if (SignatureStore.isAdvertiserAppId(publisherAppId)) {
            throw new IdException("Advertiser AppID cannot be used to report an appstart");
        }

        return new InstallReporter(publisherAppId);
    }

    private InstallReporter(final String publisherAppId) {
        super(publisherAppId);
    }

    @Override
    protected final UrlBuilder applyInstallFlag(final UrlBuilder builder) {
        // Marks every URL this reporter builds as an install report.
        return builder.setInstallFlag(true);
    }

    @Override
    protected final String getReportPath() {
        // Path segment appended to the report URL.
        return "installs";
    }

    @Override
    protected final String getReporterName() {
        // Must match the name returned by InstallTask so both log under one reporter.
        return "InstallReporter";
    }

    @Override
    protected final ReportTask createTask() {
        // Each call gives a new task bound to this reporter.
        return new InstallTask(this);
    }

    @Override
    protected final SignatureStore getAppConfig() {
        // Read on every call from the global Fyber configs rather than cached.
        return Fyber.getConfigs().getSignatureStore();
    }
}
