/*
 * Collection of email Account entities that uses the inherited list storage and reports the email
 * module code.
 */
package gn.com.android.backuprestore.assist.entity.email;

import gn.com.android.backuprestore.assist.entity.ModuleName;

public class AccountList extends AbstractEntityList{


    @Override
    public long getModuleCode() {
        return ModuleName.MODULE_EMAIL;
    }

}
