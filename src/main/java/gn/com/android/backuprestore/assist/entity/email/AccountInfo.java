/*
 * Plain record of one email account's settings: three name strings, six int settings including the
 * two host-auth keys, a compatibility UUID and a ringtone URI. Jackson maps it through the getter
 * and setter pairs. writeToParcel and the Parcel constructor copy all eleven fields in one fixed
 * order. toString gives a short bracketed summary of the three names.
 */
package gn.com.android.backuprestore.assist.entity.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties({ "stability" }) // Parcelable.getStability() of SDK 30 on
public class AccountInfo implements Parcelable {
    /**
     * user visible account description.
     */
    private String displayName;

    private String emailAddress;

    /**
     * for outgoing messages.
     */
    private String senderName;

    private int syncLoolback;

    /**
     * length of time between syncs.
     */
    private int syncInterval;

    private int flags;

    // Kept as an int rather than a boolean, and written and read with writeInt and readInt.
    private int isDefault;

    private int hostAuthKeyRecv;

    private int hostAuthKeySend;

    private String compatibilityUuid;

    private String ringtoneUri;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSyncLoolback() {
        return syncLoolback;
    }

    public void setSyncLoolback(int syncLoolback) {
        this.syncLoolback = syncLoolback;
    }

    public int getSyncInterval() {
        return syncInterval;
    }
    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getHostAuthKeyRecv() {
        return hostAuthKeyRecv;
    }

    public void setHostAuthKeyRecv(int hostAuthKeyRecv) {
        this.hostAuthKeyRecv = hostAuthKeyRecv;
    }

    public int getHostAuthKeySend() {
        return hostAuthKeySend;
    }

    public void setHostAuthKeySend(int hostAuthKeySend) {
        this.hostAuthKeySend = hostAuthKeySend;
    }

    public String getCompatibilityUuid() {
        return compatibilityUuid;
    }

    public void setCompatibilityUuid(String compatibilityUuid) {
        this.compatibilityUuid = compatibilityUuid;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    // Null parts are left empty but both colons always appear; for example, displayName "Work", a
    // null emailAddress and senderName "Sales" give "[Work::Sales]".
    @Override
    @JsonIgnore
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (displayName != null) {
            sb.append(displayName);
        }
        sb.append(':');
        if (emailAddress != null) {
            sb.append(emailAddress);
        }
        sb.append(':');
        if (senderName != null) {
            sb.append(senderName);
        }
        sb.append(']');
        return sb.toString();
    }
    
    
    
    // Needed by Jackson and by Account's default constructor; the strings stay null and the ints
    // stay 0 until set.
    public AccountInfo() {
    }

    @Override
    @JsonIgnore
    public int describeContents() {
        return 0;
    }

    @Override
    @JsonIgnore
    public void writeToParcel(Parcel dest, int parcelFlags) {
    	dest.writeString(displayName);
    	dest.writeString(emailAddress);
    	dest.writeString(senderName);
    	dest.writeInt(syncLoolback);
    	dest.writeInt(syncInterval);
    	dest.writeInt(flags);
    	dest.writeInt(isDefault);
    	dest.writeInt(hostAuthKeyRecv);
    	dest.writeInt(hostAuthKeySend);
    	dest.writeString(compatibilityUuid);
    	dest.writeString(ringtoneUri);
    }

    // Account's readParcelable call finds this CREATOR to rebuild the nested AccountInfo.
    @JsonIgnore
    public static final Parcelable.Creator<AccountInfo> CREATOR
            = new Parcelable.Creator<AccountInfo>() {
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }
 
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    
    // Reads the fields in exactly the order writeToParcel wrote them.
    public AccountInfo(Parcel in) {
    	this.displayName = in.readString();
    	this.emailAddress = in.readString();
    	this.senderName = in.readString();
    	this.syncLoolback = in.readInt();
    	this.syncInterval = in.readInt();
    	this.flags = in.readInt();
    	this.isDefault = in.readInt();
    	this.hostAuthKeyRecv = in.readInt();
    	this.hostAuthKeySend = in.readInt();
    	this.compatibilityUuid = in.readString();
    	this.ringtoneUri = in.readString();
    }
}
