package si.evlarix.myscans.faxserver.serveranswers;

/** Server answer for a balance purchase. */
public class ServerAnswersBuyBalance {

    /**
     * Field names follow the server's answer keys; the two flags are read where a purchase is
     * credited.
     */
    int balance;
    int old_balance;
    public boolean transactionValid;
    public boolean validationSuccessful;

    /**
     * Stores the values unchanged; nothing ties balance to old_balance or the two flags to each
     * other.
     */
    public ServerAnswersBuyBalance( int
                                  balance,
                              int old_balance,
                              boolean transactionValid,
                              boolean validationSuccessful)
    {
        this.balance = balance;
        this.old_balance = old_balance;
        this.transactionValid = transactionValid;
        this.validationSuccessful = validationSuccessful;
    }
}
