package com.fyber.reporters.install;

/**
 * Task created by {@link InstallReporter}.
 *
 */
final class InstallTask extends ReportTask {
	
	/**
	 * Kept for the reporter link, though execute does not use it.
	 */
	final InstallReporter owner;
	
	InstallTask(final InstallReporter owner) {
		this.owner = owner;
	}

	@Override
	protected final String getReporterName() {
		// Same name as InstallReporter.getReporterName.
		return "InstallReporter";
	}

	@Override
	public final void execute() {
		// Nothing to do for installs.
	}

}
