/*
 * Publishes a fixed catalogue of entity sets as result rows: registerEntitySets initialises the
 * base provider from the request, then adds one row per entity with its name, kind, href and
 * controller path. Each row is built by setting values on the shared request and then calling
 * addRow, so all of an entity's values are set before its row is closed. getDescription returns a
 * fixed rsb:info block describing inputs and outputs.
 */
package FenbeTro;

public class EntitySetRegistry extends MetadataProviderBase implements ColumnSource {

  /**
   * Key under which each row stores its controller path; rows use whatever value this field holds
   * when addEntitySet runs.
   */
  public static String METADATA_ENDPOINT_KEY = "metadataEndpoint";

  @Override
  public void registerEntitySets(Request request) throws PathException {
    // Runs before any row is added, since every addEntitySet call below writes into this same
    // request.
    super.initialize(request);
    // Each call adds exactly one row, in call order. The third argument is the controller path,
    // with a leading and trailing slash; it is both passed to HrefBuilder and stored under
    // METADATA_ENDPOINT_KEY.
    addEntitySet("Assets","EntitySet","/assets/",request);
    addEntitySet("Budgets","EntitySet","/budget/",request);
    addEntitySet("Banks","EntitySet","/cashflow/",request);
    addEntitySet("AccountClasses","EntitySet","/crm/",request);
    addEntitySet("AccountClassificationNames","EntitySet","/crm/",request);
    addEntitySet("AccountClassifications","EntitySet","/crm/",request);
    addEntitySet("AddressStates","EntitySet","/crm/",request);
    // Paths are stored as given, so Documents is recorded under /read/crm/ while AccountClasses
    // above uses /crm/; several entities can share one path.
    addEntitySet("Documents","EntitySet","/read/crm/",request);
    addEntitySet("DocumentsAttachments","EntitySet","/read/crm/",request);
    addEntitySet("OpportunityContacts","EntitySet","/read/crm/",request);
    addEntitySet("ReasonCodes","EntitySet","/crm/",request);
    addEntitySet("DocumentCategories","EntitySet","/documents/",request);
    addEntitySet("DocumentTypeCategories","EntitySet","/documents/",request);
    addEntitySet("DocumentTypes","EntitySet","/documents/",request);
    addEntitySet("AgingOverview","EntitySet","/read/financial/",request);
    addEntitySet("AgingPayablesList","EntitySet","/read/financial/",request);
    addEntitySet("AgingReceivablesList","EntitySet","/read/financial/",request);
    addEntitySet("FinancialPeriods","EntitySet","/financial/",request);
    addEntitySet("GLClassifications","EntitySet","/financial/",request);
    addEntitySet("GLSchemes","EntitySet","/financial/",request);
    addEntitySet("GLTransactionTypes","EntitySet","/financial/",request);
    addEntitySet("JournalStatusList","EntitySet","/read/financial/",request);
    addEntitySet("OutstandingInvoicesOverview","EntitySet","/read/financial/",request);
    addEntitySet("PayablesList","EntitySet","/read/financial/",request);
    addEntitySet("ProfitLossOverview","EntitySet","/read/financial/",request);
    addEntitySet("ReceivablesList","EntitySet","/read/financial/",request);
    addEntitySet("ReportingBalance","EntitySet","/financial/",request);
    addEntitySet("Returns","EntitySet","/read/financial/",request);
    addEntitySet("RevenueList","EntitySet","/read/financial/",request);
    addEntitySet("TransactionLines","EntitySet","/financialtransaction/",request);
    addEntitySet("Transactions","EntitySet","/financialtransaction/",request);
    addEntitySet("Currencies","EntitySet","/general/",request);
    addEntitySet("Departments","EntitySet","/hrm/",request);
    addEntitySet("JobGroups","EntitySet","/hrm/",request);
    addEntitySet("JobTitles","EntitySet","/hrm/",request);
    addEntitySet("Schedules","EntitySet","/hrm/",request);
    addEntitySet("BatchNumbers","EntitySet","/inventory/",request);
    addEntitySet("SerialNumbers","EntitySet","/inventory/",request);
    addEntitySet("StockBatchNumbers","EntitySet","/inventory/",request);
    addEntitySet("StockSerialNumbers","EntitySet","/inventory/",request);
    addEntitySet("StorageLocations","EntitySet","/inventory/",request);
    addEntitySet("ItemGroups","EntitySet","/logistics/",request);
    addEntitySet("ItemVersions","EntitySet","/logistics/",request);
    addEntitySet("Units","EntitySet","/logistics/",request);
    addEntitySet("DefaultMailbox","EntitySet","/read/mailbox/",request);
    addEntitySet("PreferredMailbox","EntitySet","/read/mailbox/",request);
    addEntitySet("ActiveEmployments","EntitySet","/payroll/",request);
    addEntitySet("Employees","EntitySet","/payroll/",request);
    addEntitySet("EmploymentContractFlexPhases","EntitySet","/payroll/",request);
    addEntitySet("EmploymentContracts","EntitySet","/payroll/",request);
    addEntitySet("EmploymentEndReasons","EntitySet","/payroll/",request);
    addEntitySet("EmploymentOrganizations","EntitySet","/payroll/",request);
    addEntitySet("Employments","EntitySet","/payroll/",request);
    addEntitySet("EmploymentSalaries","EntitySet","/payroll/",request);
    addEntitySet("TaxEmploymentEndFlexCodes","EntitySet","/payroll/",request);
    addEntitySet("HourCostTypes","EntitySet","/read/project/",request);
    addEntitySet("ProjectBudgetTypes","EntitySet","/project/",request);
    addEntitySet("RecentCosts","EntitySet","/read/project/",request);
    addEntitySet("RecentHours","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingAccountDetails","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingActivitiesAndExpenses","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryAccounts","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryProjects","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryRecentAccounts","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryRecentActivitiesAndExpenses","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryRecentHourCostTypes","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingEntryRecentProjects","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingItemDetails","EntitySet","/read/project/",request);
    addEntitySet("TimeAndBillingProjectDetails","EntitySet","/read/project/",request);
    addEntitySet("PurchaseOrderLines","EntitySet","/purchaseorder/",request);
    addEntitySet("PurchaseOrders","EntitySet","/purchaseorder/",request);
    addEntitySet("PriceLists","EntitySet","/sales/",request);
    addEntitySet("SalesPriceListDetails","EntitySet","/sales/",request);
    addEntitySet("ShippingMethods","EntitySet","/sales/",request);
    addEntitySet("Layouts","EntitySet","/salesinvoice/",request);
    addEntitySet("SubscriptionLineTypes","EntitySet","/subscription/",request);
    addEntitySet("SubscriptionReasonCodes","EntitySet","/subscription/",request);
    addEntitySet("SubscriptionTypes","EntitySet","/subscription/",request);
    addEntitySet("AccountantInfo","EntitySet","/system/",request);
    addEntitySet("AvailableFeatures","EntitySet","/system/",request);
    addEntitySet("Divisions","EntitySet","/system/",request);
    addEntitySet("UserRoles","EntitySet","/users/",request);
    addEntitySet("UserRolesPerDivision","EntitySet","/users/",request);
    addEntitySet("Users","EntitySet","/users/",request);
    addEntitySet("TaxComponentRates","EntitySet","/vat/",request);
    addEntitySet("TaxScheduleComponents","EntitySet","/vat/",request);
    addEntitySet("TaxSchedules","EntitySet","/vat/",request);
    addEntitySet("VatPercentages","EntitySet","/vat/",request);
  }

  /**
   * The type argument is written to TableKind verbatim, and every call above passes EntitySet.
   * TableName and TableRealName both receive the same name, so the two never differ for these
   * rows.
   */
  private void addEntitySet(String name, String type, String controller, Request request) throws PathException {
    request.setValue("TableName", name);
    request.setValue("TableRealName", name);
    // The href combines the controller path, the request, the entity name and hrefContext. A
    // PathException here propagates out of registerEntitySets before addRow runs, leaving this
    // entity's name values set on the request but no row added for it.
    request.setValue("TableHref", HrefBuilder.build(controller, request, name, hrefContext));
    request.setValue("TableKind", type);
    request.setValue(METADATA_ENDPOINT_KEY, controller);
    // Closes the current row; every setValue for an entity must come before this call or it falls
    // into the next row.
    request.addRow();
  }

  /**
   * Returns one line of rsb:info markup built from fixed pieces; nothing in it depends on the
   * request or the registered entities.
   */
  @Override
  public String getDescription(){
    StringBuffer buffer = new StringBuffer();
    // The padding spaces inside each tag are kept as written, and every desc attribute is
    // single-quoted.
    buffer.append("<rsb:info                     desc='Searches for an entity in ExactOnline given an entity name.'>");
    buffer.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    buffer.append("<output name='id'             desc='Id of the returned entity.' />");
    buffer.append("<output name='*'              desc='Entities may be returned with many values.' />");
    buffer.append("</rsb:info>");
    return buffer.toString();
  }
}
