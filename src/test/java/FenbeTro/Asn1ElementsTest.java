/*
 * Checks the package's ASN.1 readers and writers against Bouncy Castle encodings: each decodes a
 * whole structure, reports how many bytes it used and writes back the same bytes. Short or
 * malformed input must leave the decoded or parsed flag false.
 */
package FenbeTro;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.Date;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.jupiter.api.Test;

class Asn1ElementsTest {
	private static final AlgorithmIdentifier SHA256_RSA = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);

	/**
	 * Wraps the items in one DER SEQUENCE, the outer shape of each structure built here.
	 */
	private static byte[] der(ASN1Encodable... items) throws Exception {
		return new DERSequence(items).getEncoded();
	}

	@Test
	void certificateBodyAndExtensionsReadAndWriteBack() throws Exception {
		// One critical and one non-critical extension, so the round trip covers both forms of the
		// flag.
		Extension[] made = {
			new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded()),
			new Extension(Extension.keyUsage, false, new KeyUsage(KeyUsage.keyCertSign).getEncoded()) };
		V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
		generator.setSerialNumber(new ASN1Integer(7));
		generator.setSignature(SHA256_RSA);
		generator.setIssuer(new X500Name("CN=Test CA"));
		generator.setSubject(new X500Name("CN=Test"));
		generator.setStartDate(new Time(new Date(0)));
		generator.setEndDate(new Time(new Date(86400000L)));
		generator.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(SHA256_RSA, new byte[] { 1, 2, 3 }));
		generator.setExtensions(new Extensions(made));
		byte[] body = generator.generateTBSCertificate().getEncoded();

		TaggedSequenceCodec codec = new TaggedSequenceCodec();
		// Decoding from offset 0 must consume the whole body.
		assertEquals(body.length, codec.decode(body, 0));
		assertTrue(codec.decoded && codec.tag160Prefix.present && codec.extensions.isPresent());
		BerWriter out = new BerWriter();
		codec.write(out);
		assertArrayEquals(body, out.toByteArray());

		// The same body without extensions must still decode completely, so the extensions field
		// is optional.
		generator.setExtensions((Extensions) null);
		byte[] withoutExtensions = generator.generateTBSCertificate().getEncoded();
		assertEquals(withoutExtensions.length, new TaggedSequenceCodec().decode(withoutExtensions, 0));

		byte[] explicit = codec.extensions.encoded;
		ExtensionsList list = new ExtensionsList();
		// The explicit wrapper is not decoded as a list; decoding starts inside it, at the first
		// index contentRange gives.
		list.decode(explicit, AsnElement.contentRange(explicit, 0)[0]);
		assertTrue(list.decoded);
		assertEquals(2, list.elements.size());
		// The second extension is kept as its exact encoded bytes.
		assertArrayEquals(made[1].getEncoded(), list.elements.get(1).encoded);
		AsnWriter written = new AsnWriter();
		list.write(written);
		assertArrayEquals(new Extensions(made).getEncoded(), written.toByteArray());
	}

	@Test
	void signerInfoReadAndWriteBack() throws Exception {
		ASN1Encodable attribute = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.840.113549.1.9.3"),
			new DERSet(new ASN1ObjectIdentifier("1.2.840.113549.1.7.1")) });
		// Seven fields: an integer, a name-and-serial sequence, the algorithm, an implicitly
		// tagged [0] attribute set, the algorithm again, two signature bytes and an implicitly
		// tagged [1] attribute set.
		byte[] signerInfo = der(new ASN1Integer(1), new DERSequence(new ASN1Encodable[] { new X500Name("CN=Test"), new ASN1Integer(7) }),
			SHA256_RSA, new DERTaggedObject(false, 0, new DERSet(attribute)), SHA256_RSA, new DEROctetString(new byte[] { 9, 9 }),
			new DERTaggedObject(false, 1, new DERSet(attribute)));

		TlvElementParser parser = new TlvElementParser();
		assertEquals(signerInfo.length, parser.parse(signerInfo, 0));
		assertTrue(parser.parsed && parser.signedAttributes.isPresent() && parser.unsignedAttributes.isPresent());
		assertArrayEquals(new DEROctetString(new byte[] { 9, 9 }).getEncoded(), parser.signature.encoded);
		DerWriter out = new DerWriter();
		parser.write(out);
		assertArrayEquals(signerInfo, out.toByteArray());

		TlvElementParser cut = new TlvElementParser();
		// Three fields, with a plain integer where the structure above has a sequence, must leave
		// parsed false.
		cut.parse(der(new ASN1Integer(1), new ASN1Integer(7), SHA256_RSA), 0);
		assertFalse(cut.parsed);
	}

	@Test
	void sequenceAndOctetStringMatchBouncyCastle() throws Exception {
		byte[] algorithm = SHA256_RSA.getEncoded();
		SequenceCodec sequence = new SequenceCodec();
		assertEquals(algorithm.length, sequence.decode(algorithm, 0));
		AsnWriter out = new AsnWriter();
		sequence.write(out);
		// The 200 content bytes exceed 127, so their length takes the two-byte long form 0x81
		// 0xC8, and the comparison checks that too.
		new ByteArrayElement(new byte[200]).write(out);
		// encode(0x30, ...) puts a SEQUENCE tag and length around both written elements.
		assertArrayEquals(der(SHA256_RSA, new DEROctetString(new byte[200])), AsnWriter.encode(0x30, out.toByteArray()));
		SequenceCodec cut = new SequenceCodec();
		// A SEQUENCE whose only content is a NULL (05 00) is rejected: decode returns 0 and
		// decoded stays false.
		assertEquals(0, cut.decode(new byte[] { 0x30, 2, 5, 0 }, 0));
		assertFalse(cut.decoded);
	}
}
