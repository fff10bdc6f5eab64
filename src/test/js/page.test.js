const test = require('node:test');
const assert = require('node:assert');
const { JSDOM } = require('jsdom');

// Opens a page as the game screen does, its "Android" bridge writing down the calls; all tiles start as 3.
async function open(name) {
    const calls = [];
    const dom = await JSDOM.fromFile(`${__dirname}/../../main/assets/${name}.html`, {
        runScripts: 'dangerously',
        resources: 'usable',
        beforeParse(window) {
            window.Android = { passScore: (score) => calls.push(['score', score]), passMute: (mute) => calls.push(['mute', mute]) };
            window.Math.random = () => 0;
        },
    });
    await new Promise((loaded) => dom.window.addEventListener('load', loaded));
    return { document: dom.window.document, calls };
}

test('each page shows the guide, the colours and the sound that its name tells of', async () => {
    for (const guide of ['', '2']) for (const dark of ['', '_9']) for (const mute of ['', '_mute']) {
        const { document, calls } = await open(`index${guide}${dark}${mute}`);
        assert.strictEqual(document.body.textContent.includes('How to play'), guide === '2');
        assert.strictEqual(document.body.className, dark ? 'dark' : '');
        assert.strictEqual(document.getElementById('mute').textContent, mute ? 'Sound off' : 'Sound on');
        document.getElementById('mute').click();
        assert.deepStrictEqual(calls, [['mute', mute ? 0 : 1]]);
    }
});

test('a join on the page makes the next number and reports the rising score', async () => {
    const { document, calls } = await open('index');
    document.querySelectorAll('.tile')[0].click();
    document.querySelectorAll('.tile')[1].click();
    assert.strictEqual(document.querySelectorAll('.tile')[1].textContent, '4');
    assert.deepStrictEqual(calls, [['score', 4]]);
});
