/*
 * Resolves named items of the current HTTP request for the "_request" scope. getItem splits a name
 * of the form "prefix:name" and picks a source by prefix: none for the body or a general item,
 * qstring or querystring for query parameters, form, server, auth and other; for the query string,
 * form and server sources an exact lookup is followed by a case-insensitive scan of the known
 * names. listItems builds the same prefixed names for pattern matching, and setItem accepts only
 * "transfer". Without an HttpContext, reads give null, lists are empty and a transfer is skipped.
 */
package FenbeTro;

import java.io.IOException;
import java.util.Vector;

class RequestVariables extends AbstractAttributeStore {
    public static final String REQUEST_SCOPE = "_request";
    private HttpContext httpContext = null;

    public RequestVariables() {
        // The context is captured once, at construction; newInstance ignores its arguments and
        // returns a fresh instance bound to whatever context is current then.
        this.httpContext = ContextFactory.current();
        this.scopeName = "_request";
    }

    @Override
    public AttributeStore newInstance(String name, boolean createIfNull) {
        return new RequestVariables();
    }

    @Override
    public String getItem(String itemName, boolean doEval) throws PathException {
        String result = null;
        String key = "";
        String actualName = itemName;
        // The prefix is lowercased, so it matches in any case, while the item name
        // keeps its case.
        int position = itemName.indexOf(':');
        if (position != -1) {
            key = itemName.substring(0, position);
            key = key.toLowerCase();
            actualName = itemName.substring(position + 1);
        }

        if (this.httpContext != null) {
            HttpRequestData requestData = this.httpContext.getRequest();
            if (key.equals("")) {
                // With no prefix, itemName and actualName are equal, so "body" in any case reads
                // the whole request body and anything else goes to the request's getItem.
                if (StringUtil.equalsIgnoreCase(itemName, "body")) {
                    try {
                        result = requestData.readBody();
                    } catch (IOException ie) {
                        throw new PathException("_request.body", "Could not read request body." + StringUtils.errorMessage(ie));
                    }
                } else {
                    result = requestData.getItem(actualName);
                }
            } else if (!key.equals("qstring") && !key.equals("querystring")) {
                if (key.equals("form")) {
                    result = requestData.getFormValue(actualName);
                    // Example: "Form:UserName" gives key "form" and name "UserName"; if no exact
                    // field exists, a field "username" is found by the scan below and its value
                    // returned.
                    if (result == null) {
                        String[] formNames = requestData.getFormNames();

                        for (int i = 0; i < formNames.length; ++i) {
                            if (actualName.equalsIgnoreCase(formNames[i])) {
                                result = requestData.getFormValue(formNames[i]);
                                break;
                            }
                        }
                    }
                } else if (key.equals("server")) {
                    result = requestData.getServerVariable(actualName);
                    if (result == null) {
                        String[] serverNames = requestData.getServerVariableNames();

                        for (int i = 0; i < serverNames.length; ++i) {
                            if (actualName.equalsIgnoreCase(serverNames[i])) {
                                result = requestData.getServerVariable(serverNames[i]);
                                break;
                            }
                        }
                    }
                } else if (key.equals("auth")) {
                    // Only the name isauthenticated is served under auth, as the text "true" or
                    // "false"; other names return null, as do names other than applicationpath
                    // under other.
                    if (StringUtil.equalsIgnoreCase(actualName, "isauthenticated")) {
                        result = "" + requestData.isAuthenticated();
                    }
                } else if (key.equals("other") && StringUtil.equalsIgnoreCase(actualName, "applicationpath")) {
                    result = "" + requestData.getApplicationPath();
                }
            } else {
                result = requestData.getQueryStringValue(actualName);
                if (result == null) {
                    String[] qstringNames = requestData.getQueryStringNames();

                    for (int i = 0; i < qstringNames.length; ++i) {
                        if (actualName.equalsIgnoreCase(qstringNames[i])) {
                            result = requestData.getQueryStringValue(qstringNames[i]);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public Vector listItems(String itemMask, boolean doEval) {
        if (itemMask == null) {
            // A null mask is treated as "*".
            itemMask = "*";
        }

        Vector matching = new Vector();
        String[] specialNames = new String[]{"body"};
        if (this.httpContext != null) {
            String[] names = this.httpContext.getRequest().getQueryStringNames();

            int i;
            String name;
            for (i = 0; i < names.length; ++i) {
                // Names carry the same "qstring:", "form:" and "server:" prefixes getItem accepts,
                // so each listed name can be passed back to getItem.
                name = "qstring" + ":" + names[i];
                if (PatternUtil.matches(name, itemMask)) {
                    matching.add(name);
                }
            }

            names = this.httpContext.getRequest().getFormNames();

            for (i = 0; i < names.length; ++i) {
                name = "form" + ":" + names[i];
                if (PatternUtil.matches(name, itemMask)) {
                    matching.add(name);
                }
            }

            names = this.httpContext.getRequest().getServerVariableNames();

            for (i = 0; i < names.length; ++i) {
                name = "server" + ":" + names[i];
                if (PatternUtil.matches(name, itemMask)) {
                    matching.add(name);
                }
            }

            // The body is listed without a prefix, matching the unprefixed "body" name getItem
            // reads.
            for (i = 0; i < specialNames.length; ++i) {
                name = specialNames[i];
                if (PatternUtil.matches(name, itemMask)) {
                    matching.add(name);
                }
            }
        }

        return matching;
    }

    @Override
    public void setItem(String itemName, String itemData) throws PathException {
        String key = "";
        String actualName = itemName;
        int position = itemName.indexOf(':');
        if (position != -1) {
            key = itemName.substring(0, position).toLowerCase();
            actualName = itemName.substring(position + 1);
        }

        // Only the part after a colon is checked, so "transfer" with any prefix, or none, passes
        // itemData to the request's transfer; all other names throw.
        if (actualName.equals("transfer")) {
            if (this.httpContext != null) {
                this.httpContext.getRequest().transfer(itemData);
            }

        } else {
            throw new PathException("rsb:item", "You cannot set this attribute of the http request.");
        }
    }
}
