package gn.com.android.backuprestore.assist.entity;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A backup item that reports the ModuleName bit of its module.
 */
public interface Entity {
    /**
     * get module code of this entity type. 
     */
    @JsonIgnore
    public long getModuleCode();
}
