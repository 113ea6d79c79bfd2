/*
 * Pairs a membership type with the date it is valid to.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class MembershipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public MembershipInfo() {
        super();
    }

    /**
     * The capitalized name lets setType assign it without this, since the parameter type is a
     * different identifier.
     */
    private MembershipTypeInfo Type;
    private Date validTo;

    public MembershipTypeInfo getType() {
        return Type;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setType(MembershipTypeInfo type) {
        Type = type;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }
}
