/*
 * Holds three string ids, reports whether all three are filled in, and compares instances by the
 * primary id alone. Because equals and hashCode read only primaryId, two instances with the same
 * primary id but different secondary or tertiary ids count as equal and hash alike.
 */
package app.credential;

import braravel.StringUtil2;

public class Credentials {
    private String primaryId;
    private String secondaryId;
    private String tertiaryId;

    public String getPrimaryId() {
        return this.primaryId;
    }

    public String getSecondaryId() {
        return this.secondaryId;
    }

    public String getTertiaryId() {
        return this.tertiaryId;
    }

    /**
     * Returns false at the first id that fails StringUtil2.isNotEmpty, checked in primary,
     * secondary, tertiary order, and true only when all three pass.
     */
    public boolean isComplete() {
        if (!StringUtil2.isNotEmpty(this.primaryId)) {
            return false;
        } else if (!StringUtil2.isNotEmpty(this.secondaryId)) {
            return false;
        } else if (!StringUtil2.isNotEmpty(this.tertiaryId)) {
            return false;
        }
        return true;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setTertiaryId(String tertiaryId) {
        this.tertiaryId = tertiaryId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Credentials) == false) {
            return false;
        }
        Credentials other = (Credentials) obj;
        // Two null primary ids count as equal, while a null on one side only gives false.
        if (this.primaryId != null) {
            return this.primaryId.equals(other.primaryId);
        }
        return other.primaryId == null;
    }

    /**
     * A null primary id hashes to 0, which keeps two instances with null ids, equal under equals,
     * in the same hash bucket.
     */
    public int hashCode() {
        if (this.primaryId != null) {
            return this.primaryId.hashCode();
        }
        return 0;
    }
}
