// Stand-in for the payment gateway's /FortAPI/sdk/validate: answers the card type of a number's BIN.
// node stubs/gateway.js [port] prints its base URL, the SDK's environment.
const fs = require('fs'), https = require('https'), crypto = require('crypto');
const p12 = __dirname + '/gateway.p12';
const pem = require('child_process').execFileSync('openssl', ['pkcs12', '-in', p12, '-nocerts', '-nodes', '-passin', 'pass:gateway']);
const aes = (cipher, key, text, from, to) => {
  const c = cipher('aes-128-ecb', key, null);
  return c.update(text, from, to) + c.final(to);
};
const server = https.createServer({pfx: fs.readFileSync(p12), passphrase: 'gateway'}, (req, res) => {
  let body = '';
  req.on('data', d => body += d).on('end', () => {
    const request = JSON.parse(body), key = crypto.privateDecrypt(pem, Buffer.from(request.key, 'base64'));
    const number = JSON.parse(aes(crypto.createDecipheriv, key, request.data, 'base64', 'utf8')).requestMap.card_number;
    const type = /^4/.test(number) ? 'VISA' : /^5[1-5]/.test(number) ? 'MASTERCARD' : /^3[47]/.test(number) ? 'AMEX' : '';
    res.end(aes(crypto.createCipheriv, key, type, 'utf8', 'base64'));
  });
});
server.listen(+process.argv[2] || 0, '127.0.0.1', () => console.log('https://localhost:' + server.address().port));
