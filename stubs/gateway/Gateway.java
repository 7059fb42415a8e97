/*
 * Stand-in for the chain gateway, which cannot be had: a devnet made at start and served on
 * 127.0.0.1 as ../shared/light-core.md describes, with real Ed25519 keys and signatures, SHA-256
 * hashes and Merkle proofs (JDK only). What it does not have answers 404.
 * Run: java stubs/gateway/Gateway.java PORT
 */
package gateway;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gateway {
    public static final int HEAD = 10;
    private static final Pattern HEIGHT = Pattern.compile("\"height\":\"(\\d{1,9})\"");
    private static final Pattern PATH = Pattern.compile("/api/v1/(blocks|proofs/checkpoint|proofs/accounts)/([0-9a-f]{1,64})");

    public final byte[] chain = random(32);
    public final byte[][] addresses = { random(32), random(32), random(32) };
    public final long[] balances = { 1000, 250, 42 };
    public final long[] nonces = { 3, 0, 7 };
    private final List<KeyPair> keys = new ArrayList<>();
    private final byte[][] blocks = new byte[HEAD + 1][];
    private final List<byte[][]> accounts = new ArrayList<>();

    public Gateway() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("Ed25519");
        for (int i = 0; i < 4; i++) keys.add(generator.generateKeyPair());
        blocks[0] = new byte[32];
        for (int h = 1; h <= HEAD; h++) blocks[h] = blockHash(h, blocks[h - 1], new byte[0]);
        // The account tree: leaves padded with zero bytes to a power of two, then each level up.
        byte[][] level = new byte[4][];
        for (int i = 0; i < level.length; i++) {
            level[i] = i < addresses.length ? sha256(new byte[] { 0 }, addresses[i], u64(balances[i]), u64(nonces[i])) : new byte[32];
        }
        accounts.add(level);
        while (level.length > 1) {
            byte[][] up = new byte[level.length / 2][];
            for (int i = 0; i < up.length; i++) up[i] = sha256(new byte[] { 1 }, level[2 * i], level[2 * i + 1]);
            accounts.add(level = up);
        }
    }

    public static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) digest.update(part);
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] blockHash(long height, byte[] parent, byte[] next, byte[]... txs) {
        byte[][] parts = new byte[txs.length + 3][];
        parts[0] = u64(height);
        parts[1] = parent;
        parts[2] = next;
        for (int i = 0; i < txs.length; i++) parts[i + 3] = sha256(txs[i]);
        return sha256(parts);
    }

    public static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    private static byte[] u64(long v) {
        return ByteBuffer.allocate(8).putLong(v).array();
    }

    private static byte[] random(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The hash of block h of this devnet. */
    public byte[] hash(int h) {
        return blocks[h];
    }

    public byte[] accountRoot() {
        return accounts.get(accounts.size() - 1)[0];
    }

    public byte[] checkpointHash(long height, byte[] block, byte[] accountRoot, byte[] resultRoot) {
        return sha256(chain, u64(height), block, accountRoot, resultRoot);
    }

    /** A certificate over hash at iteration, with the votes and finals of the first signers members. */
    public String certificate(byte[] hash, long iteration, int signers) {
        StringBuilder votes = new StringBuilder(), finals = new StringBuilder();
        for (int i = 0; i < signers; i++) {
            String sep = i == 0 ? "" : ",";
            votes.append(sep).append(vote(i, 0, iteration, hash));
            finals.append(sep).append(vote(i, 1, iteration, hash));
        }
        return "{\"iteration\":\"" + iteration + "\",\"votes\":[" + votes + "],\"finals\":[" + finals + "]}";
    }

    private String vote(int voter, int kind, long iteration, byte[] hash) {
        try {
            Signature signature = Signature.getInstance("Ed25519");
            signature.initSign(keys.get(voter).getPrivate());
            signature.update(chain);
            signature.update((byte) kind);
            signature.update(u64(iteration));
            signature.update(hash);
            return "{\"voter\":" + voter + ",\"signature\":\"" + hex(signature.sign()) + "\"}";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String committee() {
        StringBuilder members = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            byte[] encoded = keys.get(i).getPublic().getEncoded();
            byte[] raw = Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
            members.append(i == 0 ? "" : ",").append("{\"voter\":").append(i).append(",\"public\":\"").append(hex(raw)).append("\",\"stake\":\"1\"}");
        }
        return "{\"chain\":\"" + hex(chain) + "\",\"members\":[" + members + "]}";
    }

    /** Block h; the head's certificate has not come yet. */
    public String block(long h) {
        if (h < 1 || h > HEAD) return null;
        String cert = h == HEAD ? "" : ",\"certificate\":" + certificate(blocks[(int) h], h, keys.size());
        return "{\"height\":\"" + h + "\",\"hash\":\"" + hex(blocks[(int) h]) + "\"" + cert + "}";
    }

    /** The checkpoint at h: the account tree and no receipts, certified like its block. */
    public String checkpoint(long h) {
        if (h < 1 || h > HEAD) return null;
        byte[] results = new byte[32];
        String cert = h == HEAD ? "" : ",\"certificate\":" + certificate(checkpointHash(h, blocks[(int) h], accountRoot(), results), h, keys.size());
        return "{\"height\":\"" + h + "\",\"accountRoot\":\"" + hex(accountRoot()) + "\",\"resultRoot\":\"" + hex(results) + "\"" + cert + "}";
    }

    /** The proof of an account at the newest certified height. */
    public String accountProof(String address) {
        for (int i = 0; i < addresses.length; i++) {
            if (!hex(addresses[i]).equals(address)) continue;
            StringBuilder siblings = new StringBuilder();
            for (int level = 0, at = i; level < accounts.size() - 1; level++, at >>= 1) {
                siblings.append(level == 0 ? "\"" : ",\"").append(hex(accounts.get(level)[at ^ 1])).append("\"");
            }
            return "{\"height\":\"" + (HEAD - 1) + "\",\"address\":\"" + address + "\",\"balance\":\"" + balances[i]
                + "\",\"nonce\":\"" + nonces[i] + "\",\"index\":" + i + ",\"siblings\":[" + siblings + "]}";
        }
        return null;
    }

    private String answer(String method, String path, String body) {
        if (path.equals("/api/v1/status")) return "{\"height\":\"" + HEAD + "\"}";
        if (path.equals("/api/v1/committee")) return committee();
        Matcher m = HEIGHT.matcher(body);
        if (path.equals("/osis.v1.ChainService/GetBlock") && method.equals("POST") && m.find()) return block(Long.parseLong(m.group(1)));
        m = PATH.matcher(path);
        if (!m.matches()) return null;
        if (m.group(1).equals("proofs/accounts")) return accountProof(m.group(2));
        if (m.group(2).length() > 9) return null;
        long h = Long.parseLong(m.group(2));
        return m.group(1).equals("blocks") ? block(h) : checkpoint(h);
    }

    public HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        Gateway gateway = new Gateway();
        gateway.serve(Integer.parseInt(args[0]));
        System.out.println("gateway on http://127.0.0.1:" + args[0] + ", head " + HEAD);
        for (int i = 0; i < gateway.addresses.length; i++) {
            System.out.println("account " + hex(gateway.addresses[i]) + " balance " + gateway.balances[i] + " nonce " + gateway.nonces[i]);
        }
    }
}
