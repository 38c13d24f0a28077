/*
 * Registers a fixed list of entity sets as tables on a request, and describes itself through an
 * info markup string. configure first calls the inherited prepare on the request. It then calls
 * registerTable once per entity set, and each of those calls writes five keys and then calls
 * request.finish(). Every entry has the kind EntitySet. Its endpoint path is stored under the key
 * named by metadataEndpointKey and is also passed to UrlBuilder to form the table link. getInfo
 * does not use the request and builds the same text on every call.
 */
package FenbeTro;

/**
 * <p>The catalog class for ExactOnline.</p>
 * 
 */
public class EntitySetCatalog extends AbstractCatalog implements ColumnSource
{
  /**
   * Key under which registerTable stores each table's endpoint path; it is public, static and not
   * final, so other code can reassign it, and entries written after that use the new key.
   */
  public static String metadataEndpointKey = "metadataEndpoint";

  /**
   * <p>Creates a new instance of the catalog class.</p>
   */
  public EntitySetCatalog()
  {
  }

  /**
     * <p>Registers the known entity sets, with their endpoints, on the request.</p>
     * 
     * @param request The request that receives the table entries.
     * @throws ProviderException if registration fails.
     */
  @Override
  public void configure(Request request) throws ProviderException
  {
    // prepare runs on the request before any table entry is written, so every registerTable call
    // below works on the request after that call.
    super.prepare(request);

    // Entries are written in this order, grouped by endpoint path; each path starts and ends with
    // a slash and is used both as the stored endpoint and as the base handed to UrlBuilder.
    registerTable("AccountInvolvedAccounts", "EntitySet", "/accountancy/", request);
    registerTable("AccountOwners", "EntitySet", "/accountancy/", request);
    registerTable("InvolvedUserRoles", "EntitySet", "/accountancy/", request);
    registerTable("InvolvedUsers", "EntitySet", "/accountancy/", request);
    registerTable("SolutionLinks", "EntitySet", "/accountancy/", request);
    registerTable("CommunicationNotes", "EntitySet", "/activities/", request);
    registerTable("Complaints", "EntitySet", "/activities/", request);
    registerTable("Events", "EntitySet", "/activities/", request);
    registerTable("ServiceRequests", "EntitySet", "/activities/", request);
    registerTable("Tasks", "EntitySet", "/activities/", request);
    registerTable("DepreciationMethods", "EntitySet", "/assets/", request);
    registerTable("DirectDebitMandates", "EntitySet", "/cashflow/", request);
    registerTable("PaymentConditions", "EntitySet", "/cashflow/", request);
    // Action-like names such as AcceptQuotation and PrintQuotation are registered exactly like the
    // other entries, with kind EntitySet.
    registerTable("AcceptQuotation", "EntitySet", "/crm/", request);
    registerTable("Accounts", "EntitySet", "/crm/", request);
    registerTable("Addresses", "EntitySet", "/crm/", request);
    registerTable("BankAccounts", "EntitySet", "/crm/", request);
    registerTable("Contacts", "EntitySet", "/crm/", request);
    registerTable("Opportunities", "EntitySet", "/crm/", request);
    registerTable("PrintQuotation", "EntitySet", "/crm/", request);
    registerTable("QuotationLines", "EntitySet", "/crm/", request);
    registerTable("Quotations", "EntitySet", "/crm/", request);
    registerTable("RejectQuotation", "EntitySet", "/crm/", request);
    registerTable("ReopenQuotation", "EntitySet", "/crm/", request);
    registerTable("ReviewQuotation", "EntitySet", "/crm/", request);
    registerTable("DocumentAttachments", "EntitySet", "/documents/", request);
    registerTable("DocumentFolders", "EntitySet", "/documents/", request);
    registerTable("Documents", "EntitySet", "/documents/", request);
    registerTable("DocumentTypeFolders", "EntitySet", "/documents/", request);
    registerTable("ExchangeRates", "EntitySet", "/financial/", request);
    registerTable("GLAccounts", "EntitySet", "/financial/", request);
    registerTable("Journals", "EntitySet", "/financial/", request);
    registerTable("BankEntries", "EntitySet", "/financialtransaction/", request);
    registerTable("BankEntryLines", "EntitySet", "/financialtransaction/", request);
    registerTable("CashEntries", "EntitySet", "/financialtransaction/", request);
    registerTable("CashEntryLines", "EntitySet", "/financialtransaction/", request);
    registerTable("GeneralJournalEntries", "EntitySet", "/generaljournalentry/", request);
    registerTable("GeneralJournalEntryLines", "EntitySet", "/generaljournalentry/", request);
    registerTable("Costcenters", "EntitySet", "/hrm/", request);
    registerTable("Costunits", "EntitySet", "/hrm/", request);
    registerTable("ItemWarehouses", "EntitySet", "/inventory/", request);
    registerTable("StockCountLines", "EntitySet", "/inventory/", request);
    registerTable("StockCounts", "EntitySet", "/inventory/", request);
    registerTable("Warehouses", "EntitySet", "/inventory/", request);
    registerTable("Items", "EntitySet", "/logistics/", request);
    registerTable("SalesItemPrices", "EntitySet", "/logistics/", request);
    registerTable("Mailboxes", "EntitySet", "/mailbox/", request);
    registerTable("MailMessageAttachments", "EntitySet", "/mailbox/", request);
    registerTable("MailMessages", "EntitySet", "/mailbox/", request);
    registerTable("OperationResources", "EntitySet", "/manufacturing/", request);
    registerTable("Operations", "EntitySet", "/manufacturing/", request);
    registerTable("ProductionAreas", "EntitySet", "/manufacturing/", request);
    registerTable("ShopOrderMaterialPlans", "EntitySet", "/manufacturing/", request);
    registerTable("ShopOrderRoutingStepPlans", "EntitySet", "/manufacturing/", request);
    registerTable("ShopOrders", "EntitySet", "/manufacturing/", request);
    // TimeTransactions is registered here under /manufacturing/ and again under /project/, so two
    // entries carry the same TableName and TableRealName and differ only in endpoint and link.
    registerTable("TimeTransactions", "EntitySet", "/manufacturing/", request);
    registerTable("Workcenters", "EntitySet", "/manufacturing/", request);
    registerTable("CostTransactions", "EntitySet", "/project/", request);
    registerTable("InvoiceTerms", "EntitySet", "/project/", request);
    registerTable("ProjectHourBudgets", "EntitySet", "/project/", request);
    registerTable("ProjectRestrictionEmployees", "EntitySet", "/project/", request);
    registerTable("ProjectRestrictionItems", "EntitySet", "/project/", request);
    registerTable("ProjectRestrictionRebillings", "EntitySet", "/project/", request);
    registerTable("Projects", "EntitySet", "/project/", request);
    registerTable("TimeCorrections", "EntitySet", "/project/", request);
    // Second TimeTransactions entry, written after the /manufacturing/ one with the same name.
    registerTable("TimeTransactions", "EntitySet", "/project/", request);
    registerTable("PurchaseEntries", "EntitySet", "/purchaseentry/", request);
    registerTable("PurchaseEntryLines", "EntitySet", "/purchaseentry/", request);
    registerTable("SalesEntries", "EntitySet", "/salesentry/", request);
    registerTable("SalesEntryLines", "EntitySet", "/salesentry/", request);
    registerTable("InvoiceSalesOrders", "EntitySet", "/salesinvoice/", request);
    registerTable("PrintedSalesInvoices", "EntitySet", "/salesinvoice/", request);
    registerTable("SalesInvoiceLines", "EntitySet", "/salesinvoice/", request);
    registerTable("SalesInvoices", "EntitySet", "/salesinvoice/", request);
    registerTable("SalesOrderID", "EntitySet", "/salesinvoice/", request);
    registerTable("GoodsDeliveries", "EntitySet", "/salesorder/", request);
    registerTable("GoodsDeliveryLines", "EntitySet", "/salesorder/", request);
    registerTable("PrintedSalesOrders", "EntitySet", "/salesorder/", request);
    registerTable("SalesOrderLines", "EntitySet", "/salesorder/", request);
    registerTable("SalesOrders", "EntitySet", "/salesorder/", request);
    registerTable("SubscriptionLines", "EntitySet", "/subscription/", request);
    registerTable("SubscriptionRestrictionEmployees", "EntitySet", "/subscription/", request);
    registerTable("SubscriptionRestrictionItems", "EntitySet", "/subscription/", request);
    registerTable("Subscriptions", "EntitySet", "/subscription/", request);
    // Last entry; adding an entity set takes one more registerTable line with its name and
    // endpoint path, and nothing else in this class has to change.
    registerTable("VATCodes", "EntitySet", "/vat/", request);
  }

  // Writes one table entry to the request.
  private void registerTable(String tableName, String tableKind, String metadataEndpoint,
      Request request) throws ProviderException
  {
    // Both name keys receive the same value: registerTable("Accounts", "EntitySet", "/crm/",
    // request) stores Accounts under TableName and under TableRealName.
    request.put("TableName", tableName);
    request.put("TableRealName", tableName);
    // For Accounts the link is UrlBuilder.build("/crm/", request, "Accounts", resultProps), where
    // resultProps comes from the inherited class.
    request.put("TableHref", UrlBuilder.build(metadataEndpoint, request, tableName, resultProps));
    request.put("TableKind", tableKind);
    // The key name is read from the static field on each call, so it follows any reassignment of
    // metadataEndpointKey.
    request.put(metadataEndpointKey, metadataEndpoint);
    // finish comes after all five puts, once for each registered entity set.
    request.finish();
  }
  
  /**
   * <p>Gets a string containing information on this class.</p>
   * 
   * @return String containing method information.
   */
  @Override
  public String getInfo()
  {
    // Method information start tag
    StringBuffer value = new StringBuffer();
    // Start tag, input, outputs and end tag are appended in that order; the end tag has to stay
    // last so the info element encloses the field descriptions.
    value.append("<rsb:info                     desc='Searches for an entity in ExactOnline given an entity name.'>");

    // Input fields
    value.append("<input name='*'               desc='Inputs may vary for various operations.' />");

    // Output fields
    value.append("<output name='id'             desc='Id of the returned entity.' />");
    value.append("<output name='*'              desc='Entities may be returned with many values.' />");

    // Method information end tag
    value.append("</rsb:info>");

    // A new buffer is filled on each call, so no returned string is shared between calls.
    return value.toString();
  }
}
