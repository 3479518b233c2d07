package unnamed;

import android.accounts.Account;

/**
 * A data class representing an account.
 */
public final class AccountInfo {
    /**
     * Copied from the account at construction; label is left null.
     */
    public String accountName;
    public String accountType;
    public CharSequence label;
    /**
     * New accounts start selected.
     */
    public boolean selected = true;
    int sortOrder;

    /**
     * Initializes an instance with an account.
     *
     * @param account An account
     */
    public AccountInfo(Account account) {
        this.accountName = account.name;
        this.accountType = account.type;
    }
}
