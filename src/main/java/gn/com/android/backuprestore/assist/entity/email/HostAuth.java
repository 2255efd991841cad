/*
 * Holds one server's settings, which EmailHelper copies field by field from a host-auth row and
 * writes back the same way. Jackson sees the class only through its get/set pairs, and each key
 * matches the provider column name; the Parcel members carry @JsonIgnore. writeToParcel and the
 * Parcel constructor must agree on the order and types of fields, or values land in the wrong
 * fields.
 */
package gn.com.android.backuprestore.assist.entity.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One server of an account (the Email app's host-auth row), serialized both through Jackson
 * getters and setters and as a Parcel.
 */
@JsonIgnoreProperties({ "stability" }) // Parcelable.getStability() of SDK 30 on
public class HostAuth implements Parcelable {
    // The getters and setters define the JSON keys, so renaming one changes the key; by Jackson's
    // default, JSON carrying the old key then fails to map as an unknown property.
    private String protocol;

    private String address;

    private int port;

    private int flags;

    private String login;

    private String password;

    private String domain;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Jackson needs this public no-argument constructor to create instances.
     */
    public HostAuth() {
    }

    @Override
    @JsonIgnore
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    @JsonIgnore
    public void writeToParcel(Parcel dest, int parcelFlags) {
        // HostAuth(Parcel) reads the same types in the same order.
        dest.writeString(protocol);
        dest.writeString(address);
        // Parcel writes a null String as a marker that readString turns back into null, so an
        // empty HostAuth survives the round trip.
        dest.writeInt(port);
        dest.writeInt(flags);
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(domain);
    }

    // The framework finds this static field by the name CREATOR when it rebuilds a HostAuth from a
    // Parcel.
    @JsonIgnore
    public static final Parcelable.Creator<HostAuth> CREATOR
            = new Parcelable.Creator<HostAuth>() {
        public HostAuth createFromParcel(Parcel in) {
            return new HostAuth(in);
        }

        // Gives an array of nulls for the framework to fill.
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };

    public HostAuth(Parcel in) {
        this.protocol = in.readString();
        this.address = in.readString();
        this.port = in.readInt();
        this.flags = in.readInt();
        this.login = in.readString();
        this.password = in.readString();
        this.domain = in.readString();
    }
}
