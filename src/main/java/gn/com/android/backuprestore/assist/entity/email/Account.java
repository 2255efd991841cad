/*
 * Email account entity made of an AccountInfo plus two HostAuth records, one for IMAP and one for
 * the outgoing server. It can be mapped by Jackson through its getters and setters and passed
 * between Android components as a Parcelable. writeToParcel writes accountInfo, imap and stmp in
 * that order, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package gn.com.android.backuprestore.assist.entity.email;

import android.os.Parcel;
import android.os.Parcelable;

import gn.com.android.backuprestore.assist.entity.Entity;
import gn.com.android.backuprestore.assist.entity.ModuleName;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties({ "stability" }) // Parcelable.getStability() of SDK 30 on
public class Account implements Entity, Parcelable {
    private AccountInfo accountInfo;
    private HostAuth imap;
    private HostAuth stmp;
    
    
    // Jackson needs this no-argument constructor; it fills all three parts with empty objects so a
    // new account's getters do not return null.
    public Account() {
        this.accountInfo = new AccountInfo();
        this.imap = new HostAuth();
        this.stmp = new HostAuth();
    }
    

    @Override
    @JsonIgnore
    public long getModuleCode() {
        return ModuleName.MODULE_EMAIL;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setImap(HostAuth imap) {
        this.imap = imap;
    }

    public HostAuth getImap() {
        return imap;
    }
    public void setStmp(HostAuth stmp) {
        this.stmp = stmp;
    }
    public HostAuth getStmp() {
        return stmp;
    }
    
    @Override
    @JsonIgnore
    public int describeContents() {
        return 0;
    }
    @Override
    @JsonIgnore
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accountInfo, flags);
        dest.writeParcelable(imap, flags);
        dest.writeParcelable(stmp, flags);
    }
    // Android rebuilds Account from a Parcel through this CREATOR, which delegates to the Parcel
    // constructor below.
    @JsonIgnore
    public static final Parcelable.Creator<Account> CREATOR
            = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }
 
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
    
    // Each part is read with its own class's loader so readParcelable can find that class's
    // CREATOR.
    public Account(Parcel in) {
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        this.imap = in.readParcelable(HostAuth.class.getClassLoader());
        this.stmp = in.readParcelable(HostAuth.class.getClassLoader());
    }
}
