package FenbeTro;

import java.io.IOException;
import java.util.Vector;

/**
 * Exposes the current HTTP request as items of the "_request" scope, named "prefix:name". The
 * prefix selects query string, form, server variables, auth or other.
 */
class RequestVariables extends AbstractAttributeStore {
    public static final String REQUEST_SCOPE = "_request";
    private HttpContext request = null;

    public RequestVariables() {
        // Bound to the request that is current at construction time.
        this.request = ContextFactory.current();
        this.scopeName = "_request";
    }

    @Override
    public AttributeStore newInstance(String name, boolean createIfNull) {
        // name and createIfNull are ignored; the new instance binds to whichever request is
        // current.
        AttributeStore result = new RequestVariables();
        return result;
    }

    @Override
    public String getItem(String itemName, boolean doEval) throws PathException {
        String result = null;
        String key = "";
        String actualName = itemName;
        // 58 is ':'. The prefix is lowercased, so it matches in any case, while the item name
        // keeps its case.
        int position = itemName.indexOf(58);
        if (position != -1) {
            key = itemName.substring(0, position);
            key = key.toLowerCase();
            actualName = itemName.substring(position + 1);
        }

        if (this.request != null) {
            HttpRequestData context = this.request.getRequest();
            if (key.equals("")) {
                // Without a prefix, "body" in any case reads the request body; other names go to
                // the general lookup.
                if (StringUtil.equalsIgnoreCase(itemName, "body")) {
                    try {
                        result = context.readBody();
                    } catch (IOException ie) {
                        throw new PathException("_request.body", "Could not read request body." + StringUtils.errorMessage(ie));
                    }
                } else {
                    result = context.getItem(actualName);
                }
            } else if (!key.equals("qstring") && !key.equals("querystring")) {
                if (key.equals("form")) {
                    result = context.getFormValue(actualName);
                    // Exact name first, then the first case-insensitive match.
                    if (result == null) {
                        String[] formNames = context.getFormNames();

                        for (int i = 0; i < formNames.length; ++i) {
                            if (actualName.equalsIgnoreCase(formNames[i])) {
                                result = context.getFormValue(formNames[i]);
                                break;
                            }
                        }
                    }
                } else if (key.equals("server")) {
                    result = context.getServerVariable(actualName);
                    if (result == null) {
                        String[] serverNames = context.getServerVariableNames();

                        for (int i = 0; i < serverNames.length; ++i) {
                            if (actualName.equalsIgnoreCase(serverNames[i])) {
                                result = context.getServerVariable(serverNames[i]);
                                break;
                            }
                        }
                    }
                } else if (key.equals("auth")) {
                    if (StringUtil.equalsIgnoreCase(actualName, "isauthenticated")) {
                        result = "" + context.isAuthenticated();
                    }
                } else if (key.equals("other") && StringUtil.equalsIgnoreCase(actualName, "applicationpath")) {
                    result = "" + context.getApplicationPath();
                }
            } else {
                result = context.getQueryStringValue(actualName);
                if (result == null) {
                    String[] qstringNames = context.getQueryStringNames();

                    for (int i = 0; i < qstringNames.length; ++i) {
                        if (actualName.equalsIgnoreCase(qstringNames[i])) {
                            result = context.getQueryStringValue(qstringNames[i]);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Lists names in the same "prefix:name" form that getItem accepts; auth and other items are
     * not listed. A null mask matches everything, and the list is empty without a current request.
     */
    @Override
    public Vector listItems(String itemMask, boolean doEval) {
        if (itemMask == null) {
            itemMask = "*";
        }

        Vector matching = new Vector();
        Vector fullNames = new Vector();
        String keyFilter = "";
        String[] specialNames = new String[]{"body"};
        if (this.request != null) {
            String[] qstringNames = this.request.getRequest().getQueryStringNames();

            int i;
            String tmp;
            for (i = 0; i < qstringNames.length; ++i) {
                tmp = "qstring" + ":" + qstringNames[i];
                if (PatternUtil.matches(tmp, itemMask)) {
                    matching.add(tmp);
                }
            }

            qstringNames = this.request.getRequest().getFormNames();

            for (i = 0; i < qstringNames.length; ++i) {
                tmp = "form" + ":" + qstringNames[i];
                if (PatternUtil.matches(tmp, itemMask)) {
                    matching.add(tmp);
                }
            }

            qstringNames = this.request.getRequest().getServerVariableNames();

            for (i = 0; i < qstringNames.length; ++i) {
                tmp = "server" + ":" + qstringNames[i];
                if (PatternUtil.matches(tmp, itemMask)) {
                    matching.add(tmp);
                }
            }

            for (i = 0; i < specialNames.length; ++i) {
                tmp = specialNames[i];
                if (PatternUtil.matches(tmp, itemMask)) {
                    matching.add(tmp);
                }
            }
        }

        return matching;
    }

    /**
     * Only "transfer", with or without a prefix, can be set. It transfers the request to itemData
     * and does nothing when there is no current request.
     */
    @Override
    public void setItem(String itemName, String itemData) throws PathException {
        String key = "";
        String actualName = itemName;
        Object value = null;
        int position = itemName.indexOf(58);
        if (position != -1) {
            key = itemName.substring(0, position).toLowerCase();
            actualName = itemName.substring(position + 1);
        }

        if (actualName.equals("transfer")) {
            if (this.request != null) {
                this.request.getRequest().transfer(itemData);
            }

        } else {
            throw new PathException("rsb:item", "You cannot set this attribute of the http request.");
        }
    }
}
