package si.evlarix.myscans.faxserver;

/**
 * One fax of the history, as the history list shows it.
 */
public class FaxEntry {
    public final String fileName;
    public final String status;
    public final String date;
    public final int pageCount;
    public final String recipient;

    public FaxEntry(String fileName, String status, String date, int pageCount, String recipient) {
        this.fileName = fileName;
        this.status = status;
        this.date = date;
        this.pageCount = pageCount;
        this.recipient = recipient;
    }
}
