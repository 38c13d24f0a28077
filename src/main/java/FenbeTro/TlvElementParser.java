/*
 * Reads and writes a DER SEQUENCE (tag 48) of signer fields in a fixed order: version, signer id,
 * digest algorithm, optional [0] signed attributes, signature algorithm, signature value and
 * optional [1] unsigned attributes. parseFrom parses each field from the offset the previous one
 * returned. It stops and returns the current offset as soon as a required field fails to parse.
 * write encodes the fields into a temporary DerWriter and wraps them in the outer tag. The checked
 * flags make the presence of each optional field a one-time decision per instance.
 */
package FenbeTro;

class TlvElementParser extends Asn1Element {

    VersionField version = new VersionField();
    SignerIdField signerId = new SignerIdField();
    DigestAlgorithmField digestAlgorithm = new DigestAlgorithmField();
    SignedAttributesField signedAttributes = new SignedAttributesField();
    SignatureAlgorithmField signatureAlgorithm = new SignatureAlgorithmField();
    SignatureValueField signature = new SignatureValueField();
    UnsignedAttributesField unsignedAttributes = new UnsignedAttributesField();
    private boolean checkedTag160 = false;
    private boolean checkedTag161 = false;

    public TlvElementParser() {
        tag = 48;
        // Both optional fields start absent with context tags 160 (0xA0) and 161 (0xA1); parsing
        // marks them present, or a caller must do so before write.
        signedAttributes.setPresent(false);
        unsignedAttributes.setPresent(false);
        signedAttributes.tag = 160;
        unsignedAttributes.tag = 161;
    }

    @Override
    public void write(DerWriter stream) throws Asn1Exception {
        // The content goes to a temporary buffer first because the outer DER length is only known
        // once every field is encoded.
        DerWriter temp = new DerWriter();
        version.write(temp);
        signerId.write(temp);
        digestAlgorithm.write(temp);
        if (signedAttributes.isPresent()) {
            // Implicit tagging replaces the field's own tag with the context tag in the encoding.
            signedAttributes.setImplicitTag(160);
            signedAttributes.write(temp);
        }
        signatureAlgorithm.write(temp);
        signature.write(temp);
        if (unsignedAttributes.isPresent()) {
            unsignedAttributes.setImplicitTag(161);
            unsignedAttributes.write(temp);
        }
        temp.wrapWithTag(tag);
        stream.writeBytes(temp.toByteArray());
    }

    @Override
    protected int parseFrom(final byte[] data, int offset) {
        int ret = version.parse(data, offset);

        if (!version.parsed) {
            return ret;
        }

        ret = signerId.parse(data, ret);
        if (!signerId.parsed) {
            return ret;
        }

        ret = digestAlgorithm.parse(data, ret);
        if (!digestAlgorithm.parsed) {
            return ret;
        }

        // 0 or 1
        if (!checkedTag160) {
            // If the data ends right after the digest algorithm, parsing returns before the
            // signature fields are read.
            if (ret >= data.length) {
                return ret;
            }

            checkTag160(data, ret);
        }
        if (signedAttributes.isPresent()) {
            ret = signedAttributes.parse(data, ret);
        }


        ret = signatureAlgorithm.parse(data, ret);
        if (!signatureAlgorithm.parsed) {
            return ret;
        }

        ret = signature.parse(data, ret);
        if (!signature.parsed) {
            return ret;
        }

        // Unsigned attributes are only looked for when bytes remain after the signature;
        // finishParse then completes with the final offset.
        if (ret < data.length) {
            // 0 or 1
            if (!checkedTag161) {
                checkTag161(data, ret);
            }
            if (unsignedAttributes.isPresent()) {
                ret = unsignedAttributes.parse(data, ret);
            }
        }

        return finishParse(data, ret);
    }

    /**
     * Checks whether the element at the offset carries the context-specific
     * tag 0xa0 and marks the optional element as present.
     */
    protected void checkTag160(final byte[] data, int offset) {
        // Only an exact 0xA0 tag marks signed attributes present.
        if (readTag(data, offset) == 0xa0) {
            signedAttributes.setPresent(true);
        } else {
            signedAttributes.setPresent(false);
        }
        checkedTag160 = true;
    }

    /**
     * Checks whether the element at the offset has the context-specific
     * constructed bits (0xa0) set and marks the optional element as present.
     */
    protected void checkTag161(final byte[] data, int offset) {
        int temp = readTag(data, offset);

        // 0xa0 == 10100000
        temp = temp & 0xa0;
        if (temp == 0xa0) {
            unsignedAttributes.setPresent(true);
        } else {
            unsignedAttributes.setPresent(false);

        }
        checkedTag161 = true;
    }

    
}
