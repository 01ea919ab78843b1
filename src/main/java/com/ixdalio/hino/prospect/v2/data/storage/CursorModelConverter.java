/*
 * Builds domain model objects from the row a Cursor is currently on, finding each column by name
 * through getColumnIndex. Callers position the cursor and close it, and these converters only read
 * the current row. Prospect conversion also attaches at most one assigned salesperson and at most
 * one sales person allocation when the query joined those columns, delegating to the
 * assigned-person and sales-person converters, which return null for a row with no joined match.
 * Most column names come from each model's D constants, and a few literal aliases such as
 * "d_sp_dealer" and "d_sp_active" must appear in the caller's SQL.
 */
package com.ixdalio.hino.prospect.v2.data.storage;

import android.database.Cursor;

import com.jalrevik.utils.DBUtils;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;
import com.ixdalio.hino.prospect.v2.domain.models.Dealer;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectList;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;

import java.util.ArrayList;

class CursorModelConverter {

    /**
     * Converts cursor to {@link ProspectList}.
     *
     * @param cursor non null
     * @return prospect list
     */
    public static ProspectList convertToProspectList(Cursor cursor) {
        // The three boolean arguments are always false here, and only a stored deleted value of
        // exactly 1 becomes true.
        return new ProspectList(
                cursor.getLong(cursor.getColumnIndex(ProspectList.D.INSTANCE.get_ID())),
                cursor.getString(cursor.getColumnIndex(ProspectList.D.INSTANCE.getNAME())),
                false,
                false,
                false,
                cursor.getString(cursor.getColumnIndex(ProspectList.D.INSTANCE.getCREATED())),
                cursor.getString(cursor.getColumnIndex(ProspectList.D.INSTANCE.getUPDATED())),
                cursor.getInt(cursor.getColumnIndex(ProspectList.D.INSTANCE.getDELETED())) == 1);
    }

    public static Prospect convertToProspect(Cursor cursor) {

        // Every Prospect column read here must be in the cursor's projection, since getColumnIndex
        // returns -1 for a missing name. The credit score is stored as an int and passed through
        // Prospect.Companion.getStringCreditScore to become a string, and the final constructor
        // argument is always null.
        Prospect pProspect = new Prospect(cursor.getLong(cursor.getColumnIndex(Prospect.D.INSTANCE.get_ID())),
                cursor.getLong(cursor.getColumnIndex(Prospect.D.INSTANCE.getCUSTOMER_ID())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getNAME())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getADDRESS())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getCITY())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getSTATE())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getZIP())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getPHONE())),
                cursor.getDouble(cursor.getColumnIndex(Prospect.D.INSTANCE.getLAT())),
                cursor.getDouble(cursor.getColumnIndex(Prospect.D.INSTANCE.getLON())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getCONTACT())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getVOCATION())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getHINO_BODY())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getNFS())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getLFS())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getMAKE_1())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getMAKE_2())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getREADINESS())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getAFFINITY())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getSWITCHER())),
                Prospect.Companion.getStringCreditScore(cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getCREDIT_SCORE()))),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getVEH_0_2())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getVEH_3_5())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getVEH_6_8())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getVEH_9_99())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getCREATED())),
                cursor.getString(cursor.getColumnIndex(Prospect.D.INSTANCE.getUPDATED())),
                cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getDELETED())),
                cursor.getLong(cursor.getColumnIndex(Prospect.D.INSTANCE.getFIRST_ACTIVE_DATE())),
                null);

        // Assignment data is attached only when the query included the assigned user id column.
        // Because one cursor row carries one join result, the list holds at most one person.
        if (cursor.getColumnIndex(AssignedProspect.D.INSTANCE.getUSER_ID()) != -1) {
            AssignedProspect assignedProspect = new AssignedProspect(pProspect.getId());
            ArrayList<AssignedProspect.AssignedSalesPerson> assignedSalesPeople = new ArrayList<>();
            AssignedProspect.AssignedSalesPerson assignedSalesPerson = CursorModelConverter.convertToAssignedPerson(
                    cursor);

            // When no assigned person is found, the converter returns null (for example when the
            // user id is 0), and the prospect then still gets an AssignedProspect, but with an
            // empty list.
            if (assignedSalesPerson != null) {
                assignedSalesPeople.add(assignedSalesPerson);
            }

            assignedProspect.setAssigned_sales_people(assignedSalesPeople);
            pProspect.setAssignedProspect(assignedProspect);
        }

        // Allocation data is attached only when the sales person id column is present, and an id
        // of 0 leaves an empty list instead of no list.
        if (cursor.getColumnIndex(SalesPerson.D.INSTANCE.get_ID()) != -1) {
            ArrayList<SalesPerson> salesPeopleAllocations = new ArrayList<>();
            SalesPerson salesPerson = CursorModelConverter.convertToSalePerson(cursor);
            if (salesPerson != null) {
                salesPeopleAllocations.add(salesPerson);
            }
            pProspect.setSalesPeopleAllocations(salesPeopleAllocations);
        }

        // The seen column is always read, so every projection must include it. A stored 1 means
        // seen, and any other value means not seen.
        pProspect.setSeen(cursor.getInt(cursor.getColumnIndex(Prospect.D.INSTANCE.getSEEN())) == 1);

        return pProspect;
    }

    /**
     * A user id below 1, such as 0 or -1, means no assignment, and the method returns null.
     * Otherwise the remaining status flags and the expected close date are read from the same row.
     */
    public static AssignedProspect.AssignedSalesPerson convertToAssignedPerson(Cursor pCursor) {
        long id = pCursor.getLong(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getUSER_ID()));
        if (id < 1) {
            return null;
        } else {
            return new AssignedProspect.AssignedSalesPerson(id,
                    pCursor.getInt(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getACTIVE())),
                    pCursor.getInt(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getFLAGGED())),
                    pCursor.getInt(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getLOST())),
                    pCursor.getInt(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getSOLD())),
                    pCursor.getLong(pCursor.getColumnIndex(AssignedProspect.D.INSTANCE.getEXPECTED_CLOSE_DATE_SEC())));
        }
    }

    public static Dealer convertToDealer(Cursor cursor) {
        return new Dealer(cursor.getLong(cursor.getColumnIndex(Dealer.D.INSTANCE.get_ID())),
                cursor.getLong(cursor.getColumnIndex(Dealer.D.INSTANCE.getDEALER_CODE())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getNAME())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getSTREET_ADDRESS())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getSTATE_PROVINCE())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getCITY())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getZIP_POSTAL_CODE())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getCOUNTRY())),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getPHONE())),
                cursor.getDouble(cursor.getColumnIndex(Dealer.D.INSTANCE.getLAT())),
                cursor.getDouble(cursor.getColumnIndex(Dealer.D.INSTANCE.getLON())));
    }

    /**
     * Dealer id and active state come from the aliased columns "d_sp_dealer" and "d_sp_active",
     * while name and code use the Dealer column names, so the query must select all four.
     */
    public static SalesPerson.DealerDetail convertToDealerDetail(Cursor cursor) {
        return new SalesPerson.DealerDetail(cursor.getLong(
                cursor.getColumnIndex("d_sp_dealer")),
                DBUtils.fromIntToBool(cursor.getInt(cursor.getColumnIndex("d_sp_active"))),
                cursor.getString(cursor.getColumnIndex(Dealer.D.INSTANCE.getNAME())),
                cursor.getLong(cursor.getColumnIndex(Dealer.D.INSTANCE.getDEALER_CODE())));
    }

    /**
     * Only an id of exactly 0 returns null, unlike convertToAssignedPerson, which also rejects
     * negative ids.
     */
    public static SalesPerson convertToSalePerson(Cursor cursor) {

        long idsalerep = cursor.getLong(cursor.getColumnIndex(SalesPerson.D.INSTANCE.get_ID()));
        if (idsalerep == 0) {
            return null;
        } else {
            ArrayList<SalesPerson.DealerDetail> dealerDetails = new ArrayList<>();
            String salePersonDealerNameCol = Dealer.D.INSTANCE.getNAME();
            String salePersonDealerCodeCol = Dealer.D.INSTANCE.getDEALER_CODE();
            // Dealer details are read only when the query joined the salesperson-dealer alias, and
            // otherwise the salesperson gets an empty dealer list.
            if (cursor.getColumnIndex("d_sp_dealer") != -1) {
                long dealerId = cursor.getLong(cursor.getColumnIndex("d_sp_dealer"));
                boolean dealerActive = DBUtils.fromIntToBool(cursor.getInt(cursor.getColumnIndex(
                        "d_sp_active")));
                String dealerName = cursor.getString(cursor.getColumnIndex(salePersonDealerNameCol));
                long dealerCode = cursor.getLong(cursor.getColumnIndex(salePersonDealerCodeCol));
                // A dealer id of 0 adds no detail, so the list stays empty. A nonzero id adds
                // exactly one DealerDetail, because one row carries one dealer.
                if (dealerId != 0) {
                    dealerDetails.add(new SalesPerson.DealerDetail(dealerId, dealerActive,
                            dealerName, dealerCode));
                }

            }
            return new SalesPerson(cursor.getLong(cursor.getColumnIndex(SalesPerson.D.INSTANCE.get_ID())),
                    cursor.getLong(cursor.getColumnIndex(SalesPerson.D.INSTANCE.getTYPE_ID())),
                    cursor.getString(cursor.getColumnIndex(SalesPerson.D.INSTANCE.getFIRSTNAME())),
                    cursor.getString(cursor.getColumnIndex(SalesPerson.D.INSTANCE.getLASTNAME())),
                    cursor.getString(cursor.getColumnIndex(SalesPerson.D.INSTANCE.getINITIALS())),
                    dealerDetails);
        }

    }

    /**
     * The creation time is read with getLong from the column written by AuditLogsDAO, so a stored
     * 1700000.0 comes back as 1700000.
     */
    public static AuditLog convertToAuditLog(Cursor cursor) {
        return new AuditLog(cursor.getLong(cursor.getColumnIndex("app_created")),
                cursor.getString(cursor.getColumnIndex("description")));
    }

}
