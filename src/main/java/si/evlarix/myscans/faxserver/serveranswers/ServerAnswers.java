/*
 * Holds one balance-check answer from the fax server: the account email, creation and update times
 * kept as strings, and the balance and pending balance as ints. Only email and the two balances
 * are public.
 */
package si.evlarix.myscans.faxserver.serveranswers;

/** Server answers for balance check */
public class ServerAnswers {

    public String email;
    String created_at;
    String updated_at;
    public int balance;
    public int pending_balance;

    public ServerAnswers( String
                                  email,
                          String  created_at,
                          String updated_at,
                          int balance,
                          int pending_balance)
    {
        this.email = email;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.balance = balance;
        this.pending_balance = pending_balance;
    }
};
