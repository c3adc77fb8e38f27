/*
 * Holds one sent-fax history entry from the server: destination number, file name, status,
 * creation time, page count, job id and a delete-after-sent value, all kept as strings. The
 * constructor stores each argument in its field with no parsing or checks; job_id and
 * delete_after_sent are package-private, the rest public.
 */
package si.evlarix.myscans.faxserver.serveranswers;

/** Server answer for sent fax history */
public class ServerAnswersHistory {

    public String to_number;
    public String  filename;        // FILENAME
    public String  status;
    public String  created_at;
    public String  num_of_pages;
    String  job_id;
    String  delete_after_sent;


    public ServerAnswersHistory( String
                                         to_number,
                                 String  filename,
                                 String
                                         status,
                                 String  created_at,
                                          String  num_of_pages,
                                          String  job_id,
                                          String  delete_after_sent)
    {
        this.to_number = to_number;
        this.filename = filename;
        this.status = status;
        this.created_at = created_at;
        this.num_of_pages = num_of_pages;
        this.job_id = job_id;
        this.delete_after_sent = delete_after_sent;
    }
};
